/*
 * Sends app events and screen names to Firebase Analytics through one shared instance created when
 * the object is first used. Each method builds a Bundle of fixed string keys and logs it under an
 * event name. Several flows share the "Second_Chance" event and are told apart by their "action"
 * and "successType" values. Callers need no setup or call order, since every method goes straight
 * to the shared instance.
 */
package gov.ca.lot.caLotteryApp.Services

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import gov.ca.lot.caLotteryApp.CALotteryApplication

object Analytics {

    /**
     * Created on first access to Analytics from the application context; every method reaches
     * Firebase only through this field, and the safe calls skip logging while it is null.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = FirebaseAnalytics.getInstance(
        CALotteryApplication
            .getContext())

    fun trackScreenName(activity:Activity, screenName:String) {
        // Only this method catches exceptions: any Exception from setCurrentScreen is dropped, so
        // screen tracking never throws back to the caller.
        try {
            mFirebaseAnalytics?.setCurrentScreen(activity, screenName, null)
        } catch (e:Exception) {

        }
    }

    fun secondChancePasswordResetFailure() {
        val params = Bundle()
        // Same event and action as the success method below; only successType differs, "Failed"
        // versus "Succeeded".
        params.putString("action", "Password Reset")
        params.putString("successType", "Failed")
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }


    fun secondChancePasswordResetSuccess() {
        val params = Bundle()
        params.putString("action", "Password Reset")
        params.putString("successType", "Succeeded")
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }

    fun secondChanceSignIn() {
        val params = Bundle()
        params.putString("action", "Authentication")
        params.putString("successType", "Succeeded")
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }

    fun scanSubmissionSuccess(ticket:String, isScanner:Boolean) {
        val params = Bundle()
        // isScanner picks the action label, so scanned and typed codes land in one event but split
        // by action; the ticket text goes under "name".
        if (isScanner)
            params.putString("action", "Scan Submitted")
        else
            params.putString("action", "Manual Code Submitted")
        params.putString("successType", "Succeeded")
        params.putString("name", ticket)
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }

    fun secondChanceSubmissionFailed(error:String, isScanner:Boolean) {
        val params = Bundle()
        if (isScanner)
            params.putString("action", "Scan Submitted")
        else
            params.putString("action", "Manual Code Submitted")
        params.putString("successType", "Failed")
        // The caller's error text is sent unchanged under "legacyError", beside the same action
        // labels the success method uses.
        params.putString("legacyError", error)
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }

    fun mySubmissionsPWSLink() {
        // Events logged with null params carry only their name.
        mFirebaseAnalytics?.logEvent("my_submissions_link", null)
    }

    fun contactUsLink(linkLocation:String) {
        val params = Bundle()
        params.putString("linkLocation", linkLocation)
        mFirebaseAnalytics?.logEvent("Contact_Us", params)
    }

    fun promoPageManualEntry() {
        val params = Bundle()
        params.putString("action", "External App")
        // Also logged as Second_Chance, but with action "External App" rather than a submission
        // action.
        params.putString("externalType", "Promotion")
        params.putString("from", "Manual Entry")
        mFirebaseAnalytics?.logEvent("Second_Chance", params)
    }

    fun promoPageScanned() {
        mFirebaseAnalytics?.logEvent("promo_page_scan", null)
    }

    fun hotSpotInfo() {
        mFirebaseAnalytics?.logEvent("hot_spot_info", null)
    }

    fun hotSpotPrizePayouts() {
        mFirebaseAnalytics?.logEvent("hot_spot_prize_payouts", null)
    }

    fun hotSpotRequestDraws(drawAction:String) {
        val params = Bundle()
        params.putString("hotSpotDrawAction", drawAction)
        mFirebaseAnalytics?.logEvent("hot_spot_request_draws", params)
    }

    fun global_Status_Code(global_status_code:String, global_target_url:String) {
        val params = Bundle()
        params.putString("code", global_status_code)
        params.putString("target", global_target_url)
        mFirebaseAnalytics?.logEvent("HTTP_Status_Code", params)
    }

    fun checkTicketResponses(c_t_game:String,c_t_draw_status:String,c_t_reject_reason:String, c_t_win_status:String, c_t_result_code:String, c_t_status_code:String, c_t_target_url:String, c_t_scratcher_game:String) {
        // Each of the eight String arguments maps to one fixed key, for example c_t_status_code
        // becomes "HTTPcode", so callers must keep the argument order.
        val params = Bundle()
            params.putString("game", c_t_game)
            params.putString("drawStatus", c_t_draw_status)
            params.putString("rejectReason", c_t_reject_reason)
            params.putString("winStatus", c_t_win_status)
            params.putString("resultCode", c_t_result_code)
            params.putString("HTTPcode", c_t_status_code)
            params.putString("target", c_t_target_url)
            params.putString("scratcherGame", c_t_scratcher_game)
        mFirebaseAnalytics?.logEvent("HTTP_check_ticket_json", params)
    }


    fun set_user_properties(userProperty:String, userKey:String) {
        // setUserProperty takes the name first and the value second, so userKey is the property
        // name and userProperty its value, the reverse of this method's parameter order.
        mFirebaseAnalytics?.setUserProperty(userKey, userProperty)
    }

}
