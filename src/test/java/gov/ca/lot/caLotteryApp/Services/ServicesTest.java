package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import gov.ca.lot.caLotteryApp.Konstants;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatsAmountsAndDrawDates() {
        assertEquals("$7,000", Utility.convertStringToCurrent("7000.0"));
        assertEquals("$150,000,000", Utility.convertStringToCurrent("1.5E8"));
        assertEquals("$0", Utility.convertStringToCurrent("0.0"));
        assertEquals("$2.50", Utility.convertStringToCurrent("2.5"));
        assertEquals("Wed, Dec 16", Utility.dateConverter("2026-12-16T19:00:00", 0));
        assertEquals("Wednesday, December 16, 2026", Utility.dateConverter("2026-12-16T19:00:00", 1));
        assertEquals("", Utility.dateConverter(null, 0));
    }

    @Test
    public void cacheFileRoundTripsAndAMissingOneThrows() throws Exception {
        CacheJSONToFile cache = new CacheJSONToFile(context);
        cache.writeJSON("{\"games\":[]}", Konstants.DRAW_GAME_CACHE_FILENAME);
        assertEquals("{\"games\":[]}", cache.readJSON(Konstants.DRAW_GAME_CACHE_FILENAME));
        try {
            cache.readJSON("neverWritten");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void errorBodiesMapToTheirCodeAndMessage() {
        ErrorHandler handler = new ErrorHandler(context);
        assertEquals("Already entered", handler.createHandler("{\"code\":\"SC_ENTRY_DUPLICATE_SELF\",\"message\":\"Already entered\"}", 2, true));
        assertEquals("SC_ENTRY_DUPLICATE_SELF", ErrorHandler.results_errorCode);
        assertEquals(Konstants.secondChanceInactiveUser, handler.createHandler("{\"code\":\"SC_USER_INACTIVE\",\"message\":\"x\"}", 1, false));
        assertEquals(Konstants.verify_second_chance_default, handler.createHandler("<html>busy</html>", 2, false));
        assertNull(ErrorHandler.results_errorCode);
    }

    @Test
    public void storedPasswordDecryptsWithTheSaltedKey() throws Exception {
        String salt = AESCrypt.saltString(AESCrypt.generateSalt());
        String stored = AESCrypt.encrypt("secret12", AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt)).toString();
        AESCrypt.SecretKeys key = AESCrypt.generateKeyFromPassword("SESSION_KEY_PASSWORD_PLACEHOLDER", salt);
        assertEquals("secret12", AESCrypt.decryptString(new AESCrypt.CipherTextIvMac(stored), key));
    }
}
