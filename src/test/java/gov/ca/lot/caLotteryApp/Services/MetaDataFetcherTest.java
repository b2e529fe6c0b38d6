/*
 * Checks metaDataFetcher against the test server from AppTestSupport. A good answer stores every
 * metadata key and resets the kill switch. A 200 answer that is not JSON leaves the stored values
 * as they were. Each test starts the fetch and then idles the main looper until the result can be
 * seen in SharedPreferences, because the fetch does not finish inside fetchMetaData().
 */
package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import gov.ca.lot.caLotteryApp.AppTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaDataFetcherTest {

    @Test
    public void fetchStoresTheMetadataKeysAndTheKillSwitch() throws Exception {
        AppTestSupport.server();
        SharedPreferences prefs = AppTestSupport.prefs();
        // Seeds the kill switch with 2, so the last assertion shows the fetch overwrote it with
        // the server's 0 and did not just leave it unset.
        prefs.edit().putInt("AppKilled", 2).commit();

        new metaDataFetcher(RuntimeEnvironment.getApplication()).fetchMetaData();

        // Uses a non-empty reauthentication value as the sign that the fetch has stored its
        // answer. assertTrue fails if idleUntil gives up before that.
        assertTrue(AppTestSupport.idleUntil(() -> !prefs.getString("reauthentication", "").isEmpty()));
        String[] keys = {"promotionPresentation", "emergencyAlertBanner", "howToScanCheckATicket", "howToScan2ndChance",
                "claiming_your_prize", "games", "features", "officeLocations", "reauthentication", "prizePayout",
                "maintenanceMessage", "splashScreen"};
        for (String key : keys) {
            // A key passes only with more than one character, so the empty default of a missing
            // key fails and names that key.
            assertTrue(key, prefs.getString(key, "").length() > 1);
        }
        assertTrue(prefs.contains("promotionIndicator"));
        assertEquals(0, prefs.getInt("AppKilled", -1));
    }

    /** A 200 answer that is no JSON (a proxy's page) keeps what was stored. */
    @Test
    public void anAnswerThatIsNoJsonKeepsTheStoredValues() throws Exception {
        AppTestSupport.server().answerNext("api/metadata", "<html>busy</html>");
        AppTestSupport.prefs().edit().putString("games", "[]").commit();

        new metaDataFetcher(RuntimeEnvironment.getApplication()).fetchMetaData();

        // A condition that never holds makes idleUntil wait as long as it allows, which gives the
        // fetch time to finish. Its false result is ignored on purpose.
        AppTestSupport.idleUntil(() -> false);
        assertEquals("[]", AppTestSupport.prefs().getString("games", ""));
    }
}
