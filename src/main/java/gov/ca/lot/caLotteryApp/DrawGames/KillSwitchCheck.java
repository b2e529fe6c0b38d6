/*
 * Reads a JSON document, takes the string at metadata.version and turns it into an integer for the
 * running app's version code. The version string is a colon-separated list of tokens in the form
 * a.<min>.<max>.<value>. getKillSwitchValue returns the value of the last such token whose range
 * includes versionCode, or 0 when no token matches or the field is absent. For example,
 * "a.1.50.2:i.1.9.1:a.40.60.3" with versionCode 45 gives 3: both "a" tokens match and the later
 * one wins.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

public class KillSwitchCheck {
    private InputStream in;
    private int versionCode;

    public KillSwitchCheck(String st, int versionCode) {
        in = new ByteArrayInputStream(st.getBytes());
        this.versionCode = versionCode;

    }

    public int getKillSwitchValue() throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));

        int response = 0;
        // The reader is closed even when parsing throws.
        try {
            response = readMetadataArray(reader);}
            finally {
            reader.close();
        }
        return response;
    }

    /**
     * Other top-level keys and other metadata keys are skipped whole, and if metadata appears
     * twice the later version wins.
     */
    private int readMetadataArray(JsonReader reader) throws IOException {
        String version = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("metadata")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String innerName = reader.nextName();
                    if (innerName.equals("version")) {
                        version = reader.nextString();
                    }
                    else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if(version != null) {
            return parseVersion(version);
        } else {
            return 0;
        }
    }

    private int parseVersion(String version) {
        int response = 0;
        StringTokenizer st = new StringTokenizer(version, ":");
        while (st.hasMoreTokens()) {
            String tempToken = st.nextToken();
            // Tokens that lack four parts or don't start with "a" are ignored, and both bounds are
            // inclusive. A non-numeric part in a four-part "a" token throws NumberFormatException
            // out of getKillSwitchValue.
            String[] versionCodeToken = tempToken.split("\\.");  // a.<min>.<max>.<value>
            if (versionCodeToken.length == 4 && versionCodeToken[0].equals("a")) {
                int valMin = Integer.valueOf(versionCodeToken[1]);
                int valMax = Integer.valueOf(versionCodeToken[2]);
                int vmaxCurrentCode = versionCode;
                if (valMin <= vmaxCurrentCode && vmaxCurrentCode <= valMax) {
                    response = Integer.valueOf(versionCodeToken[3]);
                }
            }
        }
        return response;
    }

}
