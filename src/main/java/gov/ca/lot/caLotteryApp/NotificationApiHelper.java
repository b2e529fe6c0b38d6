/*
 * Static wrappers that build a NotificationChannel and forward getSystemService(Class) calls for a
 * FragmentActivity or a ControlPanelWinningNumbers.
 */
package gov.ca.lot.caLotteryApp;

import android.app.NotificationChannel;

import androidx.fragment.app.FragmentActivity;

import gov.ca.lot.caLotteryApp.ControlPanel.ControlPanelWinningNumbers;

public final class NotificationApiHelper {

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level before
     * calling this.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
      return new NotificationChannel(id,name,importance);
    }

    public static Object getSystemServiceFrom(FragmentActivity fragmentActivity, Class<?> serviceClass) {
      return fragmentActivity.getSystemService(serviceClass);
    }

    public static Object getSystemServiceFrom(ControlPanelWinningNumbers controlPanelWinningNumbers, Class<?> serviceClass) {
        return controlPanelWinningNumbers.getSystemService(serviceClass);
    }
}
