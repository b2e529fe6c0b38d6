/*
 * Turns draw-games JSON text into DrawGame objects by walking the stream by hand with
 * android.util.JsonReader. The top-level object's games array holds game objects, each with a
 * draws array and a next-jackpot object; each draw has winning numbers and prizes. Each read
 * method consumes exactly one JSON value and leaves the reader at the next name, so the methods
 * nest in the same shape as the JSON. Unknown keys are skipped, and absent fields keep defaults of
 * -1 or null.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DrawGamesJSONReader {
    private InputStream in;

    /**
     * The whole string is held in memory as bytes and read once.
     */
    public DrawGamesJSONReader(String jsonString) {
        in = new ByteArrayInputStream(jsonString.getBytes());
    }

    /**
     * Closing the reader also closes the wrapped stream, even when parsing throws, so each
     * instance parses only once.
     */
    public List<DrawGame> readJsonStream() throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            return readGamesArray(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Expects an object at the top level. Games come back in response order, and the list is empty
     * when there is no games key.
     */
    private List<DrawGame> readGamesArray(JsonReader reader) throws IOException {
        List<DrawGame> games = new ArrayList<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("games")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    games.add(readDrawGame(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return games;
    }

    /**
     * A missing number stays -1 and a missing name stays null.
     */
    private DrawGame readDrawGame(JsonReader reader) throws IOException {
        int number = -1;
        String name = null;
        List<Draw> draws = null;
        NextJackpot nextJackpot = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String n = reader.nextName();
            if (n.equals("number")) {
                number = reader.nextInt();
            } else if (n.equals("name")) {
                name = reader.nextString();
            } else if (n.equals("draws") && reader.peek() != JsonToken.NULL) {
                draws = readDrawsArray(reader);
            } else if (n.equals("nextJackpot") && reader.peek() != JsonToken.NULL) {
                nextJackpot = readNextJackpot(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new DrawGame(number, name, draws, nextJackpot);

    }

    private List<Draw> readDrawsArray(JsonReader reader) throws IOException {
        List<Draw> draws = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            draws.add(readDraw(reader));
        }
        reader.endArray();
        return draws;
    }

    /**
     * jackpotAmount is read as a double and cast to int, so 1.5e6 becomes 1500000 and fractions
     * are dropped. Under Java's cast rules, values above Integer.MAX_VALUE become 2147483647.
     */
    private Draw readDraw(JsonReader reader) throws IOException {
        int drawNumber = -1;
        String drawDate = null;
        String closeTime = null;
        int jackpotAmount = -1;
        List<String> winningNumbers = null;
        String raceTime = null;
        List<Prize> prizes = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String n = reader.nextName();
            if (n.equals("drawNumber")) {
                drawNumber = reader.nextInt();
            } else if (n.equals("drawDate")) {
                drawDate = reader.nextString();
            } else if (n.equals("closeTime")) {
                closeTime = reader.nextString();
            } else if (n.equals("jackpotAmount")) {
                jackpotAmount = (int) reader.nextDouble();
            } else if (n.equals("raceTime") && reader.peek() != JsonToken.NULL) {
                raceTime = reader.nextString();
            } else if (n.equals("winningNumbers")) {
                winningNumbers = readWinningNumbersArray(reader);
            } else if (n.equals("prizes")) {
                prizes = readPrizesArray(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new Draw(drawNumber, drawDate, closeTime, jackpotAmount, winningNumbers, raceTime, prizes);
    }

    /**
     * Numbers are kept as strings; nextString also accepts numeric JSON tokens and returns their
     * text.
     */
    private List<String> readWinningNumbersArray(JsonReader reader) throws IOException {
        List<String> numbers = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            numbers.add(reader.nextString());
        }
        reader.endArray();
        return numbers;
    }

    private List<Prize> readPrizesArray(JsonReader reader) throws IOException {
        List<Prize> prizes = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            prizes.add(readPrize(reader));
        }
        reader.endArray();
        return prizes;
    }

    /**
     * An absent amount or count stays -1; a count that does not fit an int makes nextInt throw
     * NumberFormatException.
     */
    private Prize readPrize(JsonReader reader) throws IOException {
        String description = null;
        double amount = -1;
        int count = -1;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("description")) {
                description = reader.nextString();
            } else if (name.equals("amount")) {
                amount = reader.nextDouble();
            } else if (name.equals("count")) {
                count = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new Prize(description, amount, count);
    }

    /**
     * Unlike in a Draw, both money values stay doubles here. A null drawDate or closeTime is
     * skipped, so the field stays null.
     */
    private NextJackpot readNextJackpot(JsonReader reader) throws IOException {
        int drawNumber = -1;
        String drawDate = null;
        String closeTime = null;
        double jackpotAmount = -1;
        double estimatedCashValue = -1;

        reader.beginObject();
        while (reader.hasNext()) {
            String n = reader.nextName();
            if (n.equals("drawNumber")) {
                drawNumber = reader.nextInt();
            } else if (n.equals("drawDate") && reader.peek() != JsonToken.NULL) {
                drawDate = reader.nextString();
            } else if (n.equals("closeTime") && reader.peek() != JsonToken.NULL) {
                closeTime = reader.nextString();
            } else if (n.equals("jackpotAmount")) {
                jackpotAmount = reader.nextDouble();
            } else if (n.equals("estimatedCashValue")) {
                estimatedCashValue = reader.nextDouble();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new NextJackpot(drawNumber, drawDate, closeTime, jackpotAmount, estimatedCashValue);
    }
}
