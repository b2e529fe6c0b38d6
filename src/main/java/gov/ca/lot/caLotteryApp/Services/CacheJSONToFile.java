package gov.ca.lot.caLotteryApp.Services;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last JSON answer of a web service in a file of the app's own storage, so a screen
 * can show it when the service cannot be reached.
 */
public class CacheJSONToFile {
    private Context context;

    /**
     * @param context any context of the app
     */
    public CacheJSONToFile(Context context) {
        this.context = context;
    }

    /**
     * Replaces the named file's content with the JSON text.
     */
    public void writeJSON(String json, String fileName) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the named file's content.
     *
     * @throws java.io.FileNotFoundException when nothing was cached under that name
     */
    public String readJSON(String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
