/*
 * Turns the retailers JSON text into Retailer objects with Android's streaming JsonReader.
 * readJsonStream walks the top-level object and hands each element of the "retailers" array to
 * readRetailer, which consumes exactly one object and builds one Retailer. The reader is closed in
 * a finally block on every path, and a malformed or wrongly typed token throws to the caller from
 * JsonReader.
 */
package gov.ca.lot.caLotteryApp.Retailers;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the retailers feed: an object whose "retailers" array holds one object per retailer with
 * "name", "address1", "fullAddress", "phone" (strings), "latitude", "longitude" (numbers) and
 * "isLucky", "sellsAllGames", "sellsHotSpot" (booleans). Other keys are skipped; a missing or
 * null field keeps its default ("", 0 or false).
 */
public class RetailerJSONReader {
    /**
     * Null is accepted here and is rejected only when reading starts.
     */
    private String json;

    public RetailerJSONReader(String json) {
        this.json = json;
    }

    /**
     * Throws an IOException when there is no JSON (for example, no cache file yet) or it cannot
     * be read.
     */
    public List<Retailer> readJsonStream() throws IOException {
        if (json == null) {
            throw new IOException("No retailers JSON");
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        try {
            // An object without a "retailers" key, or with that key set to null, yields an empty
            // list.
            List<Retailer> retailers = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                // The NULL check comes after nextName, so a null array goes to skipValue instead
                // of failing in beginArray.
                if (reader.nextName().equals("retailers") && reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        retailers.add(readRetailer(reader));
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return retailers;
        } finally {
            reader.close();
        }
    }

    private Retailer readRetailer(JsonReader reader) throws IOException {
        // These defaults remain for any field that is absent or null.
        String name = "";
        String address1 = "";
        String fullAddress = "";
        String phone = "";
        double latitude = 0;
        double longitude = 0;
        boolean isLucky = false;
        boolean sellsAllGames = false;
        boolean sellsHotSpot = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String n = reader.nextName();
            // A null value is consumed before the name checks, so the field keeps its default.
            // Without skipValue, the next nextName would fail on the pending value.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else if (n.equals("name")) {
                name = reader.nextString();
            } else if (n.equals("address1")) {
                address1 = reader.nextString();
            } else if (n.equals("fullAddress")) {
                fullAddress = reader.nextString();
            } else if (n.equals("phone")) {
                phone = reader.nextString();
            } else if (n.equals("latitude")) {
                // A missing coordinate stays 0, which puts the retailer at latitude 0, longitude
                // 0.
                latitude = reader.nextDouble();
            } else if (n.equals("longitude")) {
                longitude = reader.nextDouble();
            } else if (n.equals("isLucky")) {
                isLucky = reader.nextBoolean();
            } else if (n.equals("sellsAllGames")) {
                sellsAllGames = reader.nextBoolean();
            } else if (n.equals("sellsHotSpot")) {
                sellsHotSpot = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so a longitude of
        // 190 becomes -170.
        return new Retailer(name, address1, fullAddress, phone, new LatLng(latitude, longitude),
                isLucky, sellsAllGames, sellsHotSpot);
    }
}
