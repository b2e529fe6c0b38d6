package gov.ca.lot.caLotteryApp.Services;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes a JSON String of game images and streams
 * the data in through a series of ImageGameLogo objects
 */
public class ImageJSONReader {
    private InputStream in;

    /**
     * Instantiates a new Image json reader.
     *
     * @param JSON JSON string to be parsed
     */
    public ImageJSONReader(String JSON) {
        // getBytes uses the platform charset, which is UTF-8 on Android, matching the decoder in
        // readJsonStream. The stream can be read only once, so each instance parses one document.
        this.in = new ByteArrayInputStream(JSON.getBytes());
    }

    /**
     * Reads the JSON Stream and generates ImageGameLogo objects
     *
     * @return a List of ImageGameLogo objects
     *
     * @throws IOException thrown if the stream is invalid
     */
    public List<ImageGameLogo> readJsonStream() throws IOException {
        // The reader is closed even when parsing throws.
        JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            return readImagesArray(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Reads a JSON String of images converting them into ImageGameLogos
     *
     * @param reader the JsonReader to read the stream from
     *
     * @return List of ImageGameLogo objects
     *
     * @throws IOException thrown when parsing fails
     */
    private List<ImageGameLogo> readImagesArray(JsonReader reader) throws IOException {
        List<ImageGameLogo> images = new ArrayList<>();

        // Expects a top-level object. The "images" array is read and all other keys are skipped.
        // Without that key the result is an empty list.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("images")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    images.add(readImage(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return images;
    }

    /**
     * Reads input and generates an ImageGameLogo
     *
     * @param reader the JsonReader to read the stream from
     *
     * @return the generated ImageGameLogo
     *
     * @throws IOException thrown when parsing fails
     */
    private ImageGameLogo readImage(JsonReader reader) throws IOException {
        // Fields absent from the object keep these values.
        int gameNumber = -1;
        String imageType = null;
        String url = null;
        String modifiedDate = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("gameNumber")) {
                // Throws if the value is not an integer.
                gameNumber = reader.nextInt();
            } else if (name.equals("imageType")) {
                imageType = reader.nextString();
            } else if (name.equals("url")) {
                url = reader.nextString();
            } else if (name.equals("modifiedDate")) {
                modifiedDate = reader.nextString();
            } else {
                // Unknown fields are skipped, so extra server fields do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return new ImageGameLogo(gameNumber, imageType, url, modifiedDate);
    }
}
