/*
 * Builds the alert shown after a second-chance ticket entry. The whole dialog is configured from a
 * Bundle that newInstance fills and onCreateDialog reads back. onCreateDialog renders the HTML
 * message and adds positive, negative and at most one neutral promo-link button. onStart then
 * re-linkifies the message and swaps each URL span for a LinkSpan, which logs analytics and opens
 * the link in a browser or a promo web view, depending on matchingACTIONCONFIG. In scanner mode
 * the positive button and a cancel both resume the shared recognizer view in
 * ScanEntryTabsFragment. The static BaseActivity_v1.dialogActive flag is set on creation and
 * cleared by each button handler.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Services.Analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondChanceAlertDialogFragment extends DialogFragment {

    private int alertType;
    String TAG = "SCANALERTDIALOG";
    public String message;
    public String title;
    boolean isScanner;
    /**
     * Filled from the "link_action" argument. onStart and LinkSpan call contains() on it, so
     * callers must pass a non-null linkAction.
     */
    public String matchingACTIONCONFIG="";
    public String link_action;
    public String JSONTITLE;
    /**
     * Holds the re-linkified message built in onStart. It is put into the TextView only when
     * matchingACTIONCONFIG mentions "webview" or "browser".
     */
    public Spannable spannable;


    /**
     * Every argument goes into the fragment's arguments Bundle, so the framework can rebuild the
     * same dialog after recreation. promobuttons is stored as its JSON text and isScanner is
     * unboxed, so both must be non-null.
     */
    public static SecondChanceAlertDialogFragment newInstance(int type, int icon, String title, String message, String positiveButton, String negativeButton, boolean cancelable, String linkAction, String TITLE,Boolean isScanner, JSONArray promobuttons) {
        SecondChanceAlertDialogFragment fragment = new SecondChanceAlertDialogFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("TITLE", TITLE);
        args.putString("message", message);
        args.putString("link_action", linkAction);
        args.putString("positive_button", positiveButton);
        args.putString("negative_button", negativeButton);
        args.putString("buttons", promobuttons.toString());
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("isScanner", isScanner);
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        alertType = getArguments().getInt("type");
        JSONObject jsonObject;
        String button_title;

        int icon = getArguments().getInt("icon");
        title = getArguments().getString("title");
        JSONTITLE = getArguments().getString("TITLE");

        message = getArguments().getString("message");
        matchingACTIONCONFIG = getArguments().getString("link_action");
        String positiveButton = getArguments().getString("positive_button");
        String negativeButton = getArguments().getString("negative_button");
        String promobuttons = getArguments().getString("buttons");

        boolean cancelable = getArguments().getBoolean("cancelable");
        isScanner = getArguments().getBoolean("isScanner");

        // Marks a dialog as up as soon as it is built. Only the button handlers below set the flag
        // back to false.
        BaseActivity_v1.dialogActive = true;
        // The hosting activity must be a BaseActivity_v1, or this cast throws. The positive
        // handler uses it to restart the timer.
        final BaseActivity_v1 activity = (BaseActivity_v1) getActivity();

        SpannableString s = new SpannableString(message);
        Linkify.addLinks(s, Linkify.ALL);


        // The message is rendered as HTML, so markup such as <br> and &nbsp; in callers' messages
        // displays properly.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setMessage(Html.fromHtml(message));


              // A null label means no positive button; the server-error dialogs use this. In
              // scanner mode the click restarts the activity timer and resumes the recognizer;
              // otherwise it dismisses the fragment.
              if (positiveButton != null) {
                  builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                          BaseActivity_v1.dialogActive = false;
                          if (isScanner) {
                              activity.timerStart();
                              ScanEntryTabsFragment.mRecognizerRunnerView.resumeScanning(true);
                          } else
                              dismiss();
                      }
                  });
              }
            // The Exit path always navigates to the draw-games screen. It looks up the activity
            // again at click time rather than using the captured one.
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BaseActivity_v1 activity = (BaseActivity_v1) getActivity();
                        BaseActivity_v1.dialogActive = false;
                        activity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
                    }
                });
            }


        try {

            // Zero entries add no neutral button. Exactly one entry adds a neutral button that
            // opens its "link" with ACTION_VIEW. Two or more entries add none. An entry without
            // "link" or "title" throws JSONException, which is caught below, and the positive and
            // negative buttons stay as set.
            JSONArray buttons = new JSONArray(promobuttons);
            if(buttons.length()<=1) {

                for (int i = 0; i < buttons.length(); i++) {
                    jsonObject = buttons.getJSONObject(i);
                    final String button_link = jsonObject.getString("link");
                    button_title = jsonObject.getString("title");
                    Log.d(TAG, "\nremoteConfigPromo" + button_link + button_title);
                    if (button_title != null) {
                        builder.setNeutralButton(button_title, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BaseActivity_v1.dialogActive = false;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(button_link));
                                startActivity(browserIntent);
                                dismiss();
                            }
                        });
                    }
                }

            }

            logTooManyButtons();

        }catch (JSONException e) {
            e.printStackTrace();
        }


        final Dialog dialog = builder.create();
        // Set on the fragment: it sets the dialog's flag after this method, from its own.
        setCancelable(cancelable);
        // Outside-touch cancelling follows the same flag. With false, neither back nor a tap
        // outside closes the dialog, so only its buttons can.
        dialog.setCanceledOnTouchOutside(cancelable);

        return dialog;
    }

    private void logTooManyButtons() {
        Log.e(TAG, "Too Many Buttons");
    }


    /**
     * Inner, non-static class, so a click reads the fragment's isScanner, matchingACTIONCONFIG and
     * JSONTITLE as they are at click time. Analytics are split by entry mode before the URL is
     * opened.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();

            if (url != null) {
                if (isScanner) {
                    gov.ca.lot.caLotteryApp.Services.Analytics.INSTANCE.promoPageScanned();
                } else {
                    Analytics.INSTANCE.promoPageManualEntry();
                }
                // A config containing "browser" opens the URL externally. Any other value,
                // including "webview", opens PromoWebviewActivity, which receives the URL and
                // JSONTITLE as its title.
                if (matchingACTIONCONFIG.contains("browser")) {
                    Intent webpage = new Intent(Intent.ACTION_VIEW);
                    webpage.setData(Uri.parse(url));
                    startActivity(webpage);
                } else {
                    startActivity(new Intent(getActivity(), PromoWebviewActivity.class).putExtra("url", url).putExtra("title", JSONTITLE));
                }
            }
        }
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void show(FragmentManager manager, String tag) {

        // Showing is skipped when a fragment with the same tag is already in the manager, so
        // repeated errors tagged "duplicate_ticket" do not stack. Any exception from super.show,
        // such as a commit after state was saved, is swallowed and the dialog simply does not
        // appear.
        try {
            if(manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
                Log.e(TAG, "OVERIDE SHOW"+tag + manager.findFragmentByTag(tag));
            }
        } catch (Exception e) {

        }


    }


    @Override
    public void onStart() {
        // The dialog's views exist only after super.onStart. The movement method makes spans in
        // the message TextView respond to taps.
        super.onStart();
        ((TextView) getDialog().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        // Rebuilds the message from HTML with web URLs auto-linked, while keeping the original <a>
        // anchors.
        Spannable newlinkifedtext = linkifyHtml(message,Linkify.WEB_URLS);
        Log.e(TAG, "NEWLINKIFY TEXT"+newlinkifedtext.toString());
        spannable = newlinkifedtext;
        // Each URLSpan is replaced by a LinkSpan over the same range. getSpans returns an array,
        // so removing spans inside the loop does not disturb the iteration.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            LinkSpan linkSpan = new LinkSpan(span.getURL());
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(span);
        }

        ((TextView) getDialog().findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        // Only for these two configs is the text replaced with LinkSpans. For any other config the
        // message set in onCreateDialog stays, and its links use the default URLSpan behaviour.
        if (matchingACTIONCONFIG.contains("webview") || matchingACTIONCONFIG.contains("browser")  ) {
            Log.e(TAG,"IS iit inside the webview chek ");
            ((TextView) getDialog().findViewById(android.R.id.message)).setText(spannable, TextView.BufferType.SPANNABLE);
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on back press when cancelable. In scanner mode it resumes the recognizer without
        // restarting the timer.
        if(isScanner) {
            dismiss();
            ScanEntryTabsFragment.mRecognizerRunnerView.resumeScanning(true);
        } else
            dismiss();
    }


    //LINKIFY MESSAGE - Turn autolinkify ON for HTML encoded text with links, keeping the links already in the HTML
    public static Spannable linkifyHtml(String html, int linkifyMask)
    {
        // Linkify.addLinks removes URLSpans already in the buffer before adding its own. The HTML
        // anchors are therefore collected first and re-attached afterwards.
        Spanned text = Html.fromHtml( html );
        URLSpan[] currentSpans = text.getSpans( 0, text.length(), URLSpan.class );

        SpannableString buffer = new SpannableString( text );
        Linkify.addLinks( buffer, linkifyMask );

        for ( URLSpan span : currentSpans )
        {
            int end = text.getSpanEnd( span );
            int start = text.getSpanStart( span );
            // Re-attaches each original anchor span at the range it had in the parsed text. Ranges
            // carry over unchanged because buffer is a copy of text.
            buffer.setSpan( span, start, end, 0  );
        }

        return buffer;
    }


}
