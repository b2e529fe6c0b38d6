/*
 * Checks the Settings screen, reached through the app's navigation drawer under Robolectric, and
 * whether its winning-number switches, their stored boolean preferences and the set of subscribed
 * messaging topics stay in agreement. Before each test, setUp starts the test server through
 * AppTestSupport and empties the topic set, so one test's subscriptions do not carry into the
 * next. openSettings starts the main activity as if coming from the splash screen, fires the
 * Settings drawer item, drains the main looper and then pops started intents until it reaches the
 * one for ControlPanelWinningNumbers, which it builds as a second activity. The tests then click
 * switches, restart the app or pause and resume a controller, and read the preferences and topics
 * again.
 */
package gov.ca.lot.caLotteryApp.ControlPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.widget.SwitchCompat;
import com.google.firebase.messaging.FirebaseMessaging;
import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import java.util.Arrays;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * All the winning-number switches on the screen, with the all-numbers switch last; the second
     * test checks each one's checked and enabled state in turn.
     */
    private static final int[] SWITCHES = {R.id.notification_powerball_numbers, R.id.notification_mega_millions_numbers,
            R.id.notification_super_numbers, R.id.notification_fantasy_numbers, R.id.notification_daily_derby_numbers,
            R.id.notification_daily_four_numbers, R.id.notification_daily_three_numbers,
            R.id.notification_all_winning_numbers};
    /**
     * The tests read this set again after every click without fetching it again, so they depend on
     * it showing later subscribe and unsubscribe calls.
     */
    private final Set<String> topics = FirebaseMessaging.subscribedTopics();
    /**
     * Kept so a test can pause and resume the main screen after leaving Settings.
     */
    private ActivityController<BaseActivity_v1> mainController;
    /**
     * Kept so the second test can pause and resume Settings after changing the system notification
     * state.
     */
    private ActivityController<ControlPanelWinningNumbers> settingsController;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
        // The set is shared, so it is emptied here rather than relying on a fresh one.
        topics.clear();
    }

    /** Starts the app, picks Settings in the drawer and opens the screen that it starts. */
    private ControlPanelWinningNumbers openSettings() {
        // setup() runs create, start and resume, so the drawer and its menu exist before the next
        // line uses the static navigationView.
        mainController = Robolectric.buildActivity(BaseActivity_v1.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity_v1.class).putExtra("fromSplash", true)).setup();
        BaseActivity_v1 main = mainController.get();
        BaseActivity_v1.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The drawer's action can be posted rather than run at once; idling lets any startActivity
        // call happen before the intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // The main screen can start other activities first, so intents are popped until the
        // Settings one turns up; if the queue runs out, assertNotNull fails the test.
        do {
            next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
        } while (!new ComponentName(main, ControlPanelWinningNumbers.class).equals(next.getComponent()));
        // Building Settings from the captured intent passes on whatever extras the main screen put
        // in it.
        settingsController = Robolectric.buildActivity(ControlPanelWinningNumbers.class, next).setup();
        return settingsController.get();
    }

    /**
     * A key that was never written reads as false, the same as a switch that is off.
     */
    private boolean pref(String key) {
        return AppTestSupport.prefs().getBoolean(key, false);
    }

    @Test
    public void switchesStoreTheirChoiceAndSubscribeTheirTopics() {
        ControlPanelWinningNumbers settings = openSettings();
        SwitchCompat powerball = settings.findViewById(R.id.notification_powerball_numbers);
        SwitchCompat all = settings.findViewById(R.id.notification_all_winning_numbers);

        // One click on Powerball is expected to store both its own key and the all-numbers key and
        // to leave the all switch checked.
        powerball.performClick();
        assertTrue(pref("notifcationPowerball") && pref("notifcationNumbersAll") && all.isChecked());
        assertTrue(topics.contains("winningNumbersPowerball"));

        // Turning the all switch off also clears the Powerball key, unchecks that switch and drops
        // its topic.
        all.performClick();
        assertFalse(pref("notifcationPowerball") || pref("notifcationNumbersAll") || powerball.isChecked());
        assertFalse(topics.contains("winningNumbersPowerball"));

        // Turning it back on subscribes every topic listed in the notificationsNumbers array, not
        // just Powerball's.
        all.performClick();
        assertTrue(pref("notifcationNumbersAll"));
        assertTrue(topics.containsAll(Arrays.asList(settings.getResources().getStringArray(R.array.notificationsNumbers))));

        // Back from the switches: the main screen goes on back to Draw Games.
        mainController.pause().resume();
        // Drains the looper so the main screen's resume work has updated the toolbar title before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Draw Games", BaseActivity_v1.toolbar_title.getText().toString());
    }

    @Test
    public void startUpKeepsTheSwitchesInStepWithTheNotificationSettings() {
        // before Settings has made its channel, start-up resets a stored switch and its topic
        AppTestSupport.prefs().edit().putBoolean("notifcationPowerball", true).commit();
        // Seeds a stored choice and its topic, which start-up is expected to undo at this point.
        topics.add("winningNumbersPowerball");
        ControlPanelWinningNumbers settings = openSettings();
        assertFalse(pref("notifcationPowerball"));
        // These two general topics are expected after start-up whatever the winning-number
        // switches hold.
        assertTrue(topics.containsAll(Arrays.asList("productUpdates", "operationsUpdates")));
        assertFalse(topics.contains("winningNumbersPowerball"));

        // once Settings has been opened, a choice survives the next start
        settings.findViewById(R.id.notification_powerball_numbers).performClick();
        // Restarting from the splash screen checks that the stored choice and its topic are kept
        // once Settings has been opened.
        AppTestSupport.startFromSplash();
        assertTrue(pref("notifcationPowerball") && topics.contains("winningNumbersPowerball"));

        // with the app's notifications off, every switch is off and disabled
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications blocked at system level, opening Settings again is expected to clear
        // the stored choice and its topic.
        settings = openSettings();
        assertFalse(pref("notifcationPowerball") || topics.contains("winningNumbersPowerball"));
        for (int id : SWITCHES) {
            SwitchCompat toggle = settings.findViewById(id);
            // The content description is the failure message, so a failing switch can be
            // identified; each switch must be both unchecked and disabled.
            assertEquals(toggle.getContentDescription() + "", false, toggle.isChecked() || toggle.isEnabled());
        }

        // turned on again in the system settings: back on the screen, the switches work again
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        // The system setting is read again on resume, so a pause and resume is enough to enable
        // the switches again.
        settingsController.pause().resume();
        for (int id : SWITCHES) {
            assertTrue(((SwitchCompat) settings.findViewById(id)).isEnabled());
        }
        // A click after re-enabling must store and subscribe again, showing the switches work and
        // do not just look enabled.
        settings.findViewById(R.id.notification_powerball_numbers).performClick();
        assertTrue(pref("notifcationPowerball") && topics.contains("winningNumbersPowerball"));
    }
}
