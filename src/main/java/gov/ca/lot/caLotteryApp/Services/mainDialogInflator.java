/*
 * Shows a message dialog whose title, icon, HTML message and button choice are passed through
 * newInstance and read back in onCreateDialog. onStart runs after the dialog is built and makes
 * the message's links tappable. When a caller has put "webview" or "browser" into
 * matchingACTIONCONFIG, onStart also rewrites the message so each link becomes a LinkSpan. A
 * tapped LinkSpan opens its URL either in an external viewer or in ViewPDFActivity, titled with
 * JSONTITLE. Both fields are read when the dialog starts and when a link is tapped, so callers set
 * them before showing the dialog.
 */
package gov.ca.lot.caLotteryApp.Services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class mainDialogInflator extends DialogFragment {
    static String TAG = "Check Ticket Dialog";
    public String message, link_action, title, JSONTITLE;
    public Integer buttonType;
    Button btnScanMore;
    Button btnDone;
    Button btnEnterSecondChance;
    /**
     * Empty by default, so contains() is false and onStart keeps the message built in
     * onCreateDialog until a caller stores text containing "webview" or "browser".
     */
    public String matchingACTIONCONFIG = "";
    TextView checkTicketMSG;
    ImageView checkticketImage;
    private int alertType;
    TextView checkTicketTitle;
    public Spannable spannable;

    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.e(TAG, "ViewClickLIstener" + v.getId());
            dismiss();
        }
    };

    /**
     * Stores the values in a Bundle so they survive the fragment being recreated; buttonType must
     * not be null, because putInt unboxes it.
     */
    public static mainDialogInflator newInstance(int type, int icon, String title, String message, Integer buttonType) {
        mainDialogInflator frag = new mainDialogInflator();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("buttonType", buttonType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        alertType = getArguments().getInt("type");
        int icon = getArguments().getInt("icon");
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        buttonType = getArguments().getInt("buttonType");

        // Create the Linkified SpannableString to use in the dialog
        SpannableString s = new SpannableString(message);
        Linkify.addLinks(s, Linkify.ALL);

        // use AlertDialog.Builder to build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setMessage(Html.fromHtml(message));

        // Only type 1 gets an OK button, and its null listener still lets AlertDialog dismiss on
        // tap. With any other value there is no button, and since back and outside taps are
        // disabled below, the dialog stays until code dismisses it.
        if (buttonType == 1) {
            builder.setPositiveButton("OK", null);
        }


        // Create the alert dialog
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            // Adds the dialog only when no fragment already holds this tag, so repeated calls show
            // one copy. Any exception, such as a commit refused after state was saved, is
            // swallowed and nothing is shown.
            if (manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
                Log.e(TAG, "OVERIDE SHOW" + tag + manager.findFragmentByTag(tag));
            }

        } catch (Exception e) {

        }

    }


    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the AlertDialog's message TextView exists from here
        // on; the movement method makes its link spans react to taps.
        super.onStart();
        ((TextView) getDialog().findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());

        String nonKillMessage = message;
        spannable = new SpannableString(Html.fromHtml(nonKillMessage));
        spannable = linkifyHtml(nonKillMessage, Linkify.WEB_URLS);

        // Replaces each URLSpan with a LinkSpan over the same range so taps reach
        // LinkSpan.onClick; the array is a snapshot, so the new spans are not visited again.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            LinkSpan linkSpan = new LinkSpan(span.getURL());
            Log.e(TAG, "NEWLINKIFY TEXT" + span.getURL());
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(span);
        }
        ((TextView) getDialog().findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);

        // Only with one of these words is the text replaced; otherwise the message from
        // onCreateDialog keeps the default link handling.
        if (matchingACTIONCONFIG.contains("webview") || matchingACTIONCONFIG.contains("browser")) {
            Log.e(TAG, "IS iit inside the webview chek ");
            ((TextView) getDialog().findViewById(android.R.id.message)).setText(spannable, TextView.BufferType.SPANNABLE);

        }

    }

    /**
     * Takes away all the new lines at
     * start and end of the given text.
     */
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {

        // Counts newlines on a copy, then deletes from the builder; the second delete reads the
        // length after the first. Example: "\n\nab\n" gives trimStart 2 and trimEnd 1, which
        // leaves "ab"; all-newline text ends up empty.
        String trimmedString = spannable.toString();

        int trimStart = 0;
        while (trimmedString.length() > 0 && trimmedString.startsWith("\n")) {
            trimmedString = trimmedString.substring(1);
            trimStart += 1;
        }
        int trimEnd = 0;

        while (trimmedString.length() > 0 && trimmedString.endsWith("\n")) {
            trimmedString = trimmedString.substring(0, trimmedString.length() - 1);
            trimEnd += 1;

        }

        return spannable.delete(0, trimStart)
                .delete(spannable.length() - trimEnd, spannable.length());
    }


    /**
     * Linkify.addLinks drops URLSpans already in the buffer, so the anchors taken from the HTML
     * are set back afterwards. Their ranges still match because the buffer holds the same text.
     */
    public static Spannable linkifyHtml(String html, int linkifyMask) {
        Spanned text = Html.fromHtml(html);
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

        SpannableString buffer = new SpannableString(text);
        Linkify.addLinks(buffer, linkifyMask);

        for (URLSpan span : currentSpans) {
            int end = text.getSpanEnd(span);
            int start = text.getSpanStart(span);
            buffer.setSpan(span, start, end, 0);
        }

        return buffer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * With "browser" in matchingACTIONCONFIG a tap sends ACTION_VIEW for the URL; with anything
     * else it opens ViewPDFActivity with the URL and JSONTITLE as extras.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();

            if (url != null) {
                Log.e(TAG, "URL maybe that i can intercept " + url);
                if (matchingACTIONCONFIG.contains("browser")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                else{
                    startActivity(new Intent(getActivity(), ViewPDFActivity.class).putExtra("url", url).putExtra("title", JSONTITLE));

                }
            }

        }

    }

}
