package gov.ca.lot.caLotteryApp.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;

/**
 * Reads the stored 2nd Chance session and puts the drawer in the matching state.
 */
public class UserSessionManager {
    private static final String TAG = "UserSessionManager";
    private static final int SIGNED_IN = 200;
    private static final int SIGNED_OUT = 401;
    private static final int EXPIRED = 403;

    /**
     * True while a valid session is stored: the 2nd Chance button then opens Enter 2nd Chance,
     * otherwise Login.
     */
    public static boolean userStatusforFab;

    /**
     * @param mode every caller passes 1
     * @param ctx  any context of the app
     */
    public UserSessionManager(int mode, Context ctx) {
    }

    /**
     * Evaluates the stored session, sets {@link #userStatusforFab} and shows the drawer groups
     * and header of a signed-in user (welcome and month's count) or a signed-out one (the
     * sign-in button).
     *
     * @return 200 signed in, 401 signed out, 403 expired (signed in before the metadata
     * "reauthentication" time)
     */
    public int usersigninStatus(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int status = SIGNED_OUT;
        if (prefs.getInt("signinUserStatus", 0) == 1) {
            status = SIGNED_IN;
            String reauthentication = prefs.getString("reauthentication", Konstants.remoteConfigDefault_reauthentication);
            try {
                long reauthTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(reauthentication).getTime();
                if (prefs.getLong("issueTime", 0) < reauthTime) {
                    status = EXPIRED;
                }
            } catch (ParseException e) {
                Log.d(TAG, "Unreadable reauthentication time: " + reauthentication);
            }
        }
        userStatusforFab = status == SIGNED_IN;

        NavigationView navigationView = BaseActivity_v1.navigationView;
        if (navigationView != null) {
            navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance_login, !userStatusforFab);
            navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance, userStatusforFab);
            navigationView.getMenu().findItem(R.id.nav_signout).setVisible(userStatusforFab);
            View header = navigationView.getHeaderView(0);
            header.findViewById(R.id.user_signed_out_nav_header).setVisibility(userStatusforFab ? View.GONE : View.VISIBLE);
            TextView userName = (TextView) header.findViewById(R.id.user_signed_in_name);
            TextView monthCount = (TextView) header.findViewById(R.id.user_month_count);
            userName.setVisibility(userStatusforFab ? View.VISIBLE : View.GONE);
            monthCount.setVisibility(userStatusforFab ? View.VISIBLE : View.GONE);
            userName.setText("Welcome:" + "\n" + prefs.getString("storedUser_Name", "") + "!");
            monthCount.setText("Monthly Submissions: " + prefs.getString("monthCount", ""));
        }
        return status;
    }
}
