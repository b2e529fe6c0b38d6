/*
 * Feeds hand-written JSON strings to DrawGamesJSONReader and checks the games, draws, prizes and
 * next jackpots it builds, including what comes back for missing or null fields, for fields the
 * reader does not use, and for a game number outside the app's own list.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawGamesJSONReaderTest {

    @Test
    public void readsGamesDrawsPrizesAndNextJackpot() throws Exception {
        // The feed holds an unused top-level object and an unused game field, a prize with no
        // count, a null race time, a null next jackpot and a game with neither a number nor draws.
        String feed = "{\"metadata\":{},\"games\":["
                + "{\"number\":12,\"name\":\"Powerball\",\"extra\":[1,2],\"draws\":[{\"drawNumber\":1200,"
                + "\"drawDate\":\"2026-12-14T00:00:00\",\"closeTime\":\"2026-12-14T19:00:00\",\"jackpotAmount\":1500000.75,"
                + "\"raceTime\":null,\"winningNumbers\":[\"4\",\"8\",\"15\"],"
                + "\"prizes\":[{\"description\":\"5 + Powerball\",\"amount\":7000.0,\"count\":1},{\"description\":\"Powerball\",\"amount\":4}]}],"
                + "\"nextJackpot\":{\"drawNumber\":1201,\"drawDate\":null,\"jackpotAmount\":1.5E8,\"estimatedCashValue\":7.0E7}},"
                + "{\"number\":11,\"name\":\"Daily Derby\",\"draws\":[{\"drawNumber\":5,\"raceTime\":\"1:41.15\"}],\"nextJackpot\":null},"
                + "{\"name\":\"No number\"}]}";

        // readJsonStream returns the games in feed order.
        List<DrawGame> games = new DrawGamesJSONReader(feed).readJsonStream();

        assertEquals(3, games.size());
        DrawGame powerball = games.get(0);
        assertEquals(12, powerball.getGameNumber());
        assertEquals("Powerball", powerball.getGameName());
        Draw draw = powerball.getDraws().get(0);
        assertEquals(1200, draw.getDrawNumber());
        // The jackpot 1500000.75 comes back as 1500000, with the fraction dropped.
        assertEquals(1500000, draw.getJackpotAmount());
        assertNull(draw.getRaceTime());
        assertEquals("15", draw.getWinningNumbers().get(2));
        // An amount of 7000.0 is shown as "$7,000", with the decimals dropped and a thousands
        // separator added.
        assertEquals("$7,000", draw.getPrizes().get(0).getAmount());
        // A count of 1 gives the singular "1 Winner".
        assertEquals("1 Winner", draw.getPrizes().get(0).getCountFormatted());
        // A prize with no count reads as -1.
        assertEquals(-1, draw.getPrizes().get(1).getCount());
        // A null draw date stays null instead of causing an error.
        assertNull(powerball.getNextJackpot().getDrawDate());
        // A delta of 0 means the amount must be exact.
        assertEquals(1.5E8, powerball.getNextJackpot().getJackpotAmount(), 0);

        assertEquals("1:41.15", games.get(1).getDraws().get(0).getRaceTime());
        assertNull(games.get(1).getNextJackpot());
        // A game with no number gets -1, and a game with no draws gets null, not an empty list.
        assertEquals(-1, games.get(2).getGameNumber());
        assertNull(games.get(2).getDraws());
    }

    @Test
    public void keepsTheDrawsOfAGameNumberItDoesNotList() throws Exception {
        // Game 99 is not among the games the app lists.
        List<DrawGame> games = new DrawGamesJSONReader(
                "{\"games\":[{\"number\":99,\"name\":\"New Game\",\"draws\":[{\"drawNumber\":7}]}]}").readJsonStream();
        // An unlisted game gets sort index -1, but its draws are still read.
        assertEquals(-1, games.get(0).getSortIndex());
        assertEquals(7, games.get(0).getDraws().get(0).getDrawNumber());
    }
}
