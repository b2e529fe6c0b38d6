/*
 * Builds the pop-up shown after a ticket scan. newInstance packs its settings into a Bundle, and
 * onCreateDialog reads them back to inflate the layout, pick which of four buttons appear, color
 * them by icon and render the HTML message. onStart then swaps the message's links for LinkSpans,
 * which open a browser or an in-app PDF viewer depending on the link_action text. The static
 * BaseActivity_v1.dialogActive is set true while the dialog is built and cleared by any button
 * click or by cancelling. Scan More and cancel both resume scanning through the static recognizer
 * view.
 */
package gov.ca.lot.caLotteryApp.CheckATicket;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;
import gov.ca.lot.caLotteryApp.Services.ViewPDFActivity;

public class CheckTicketDialogs extends  DialogFragment {
    /**
     * matchingACTIONCONFIG holds the link_action argument. onCreateDialog compares it exactly with
     * "OK" and "TRY", while onStart and LinkSpan only check whether it contains "webview" or
     * "browser".
     */
    public String message, title,JSONTITLE, matchingACTIONCONFIG = "";
    public String link_action;
    Button btnDone,btnScanMore, btnEnterSecondChance,btnClaimPrize;
    static String TAG ="Check Ticket Dialog";
    TextView checkTicketMSG, checkTicketTitle;
    ImageView checkticketImage;
    /**
     * Built in onStart from message with every link replaced by a LinkSpan; it is only displayed
     * for webview or browser actions.
     */
    public Spannable spannable;
    /**
     * Holds the "type" argument; the only value acted on is 503, which hides the 2nd Chance
     * button.
     */
    private int alertType;
    /**
     * Packs every argument into the fragment's Bundle so onCreateDialog can read them back after
     * the fragment is recreated. buttonLayout is stored under "button_Number" and picks the
     * button layout.
     */
    public static CheckTicketDialogs newInstance(int type, int icon,String title, String message, int buttonLayout, boolean cancelable, String link_action, String TITLE, boolean isSecondChance) {
        CheckTicketDialogs dialog = new CheckTicketDialogs();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("icon", icon);
        bundle.putString("title", title);
        bundle.putString("TITLE",TITLE);
        bundle.putString("message", message);
        bundle.putString("link_action", link_action);
        bundle.putInt("button_Number", buttonLayout);
        bundle.putBoolean("cancelable", cancelable);
        bundle.putBoolean("isSecondChance", isSecondChance);

        dialog.setArguments(bundle);

        return dialog;
    }


    /**
     * One listener serves all four buttons: it clears dialogActive, routes on the clicked view's
     * id, and every path ends in dismiss().
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseActivity_v1.dialogActive = false;
            // The host activity must be a BaseActivity_v1 for this cast and the navigation calls
            // below.
            BaseActivity_v1 baseActivity = (BaseActivity_v1) getActivity();
            switch (view.getId()) {

                case R.id.scanDone:
                    Log.e(TAG, "ScanDoneCLicked");
                      baseActivity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);

                    break;
                case R.id.scanMore:
                    Log.e(TAG, "ScanMoreCLicked");

                    CheckATicketFragment checkATicketFragment = new CheckATicketFragment();
                    // Scan More restarts the host activity's timer before scanning resumes, so the
                    // timer runs again while the user scans.
                    BaseActivity_v1.timerisCanceled = false;
                    baseActivity.timerStart();
                    checkATicketFragment.mRecognizerRunnerView_check.resumeScanning(true);
                    break;
                case R.id.secondChance:
                    Log.e(TAG, "SecondChanceClicked");
                    // After usersigninStatus runs, the static userStatusforFab is read to choose
                    // between the entry screen and the login screen.
                    UserSessionManager usersignin = new UserSessionManager(1, getActivity());
                    usersignin.usersigninStatus(getActivity());
                    if (UserSessionManager.userStatusforFab) {
                        baseActivity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.ENTER_SECOND_CHANCE);
                    } else {
                        baseActivity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.LOGIN_SECOND_CHANCE);
                    }
                    break;
                case R.id.claimPrize:
                    Log.e(TAG, "ClaimClicked");
                    baseActivity.selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.CLAIMING_PRIZES);
                default:
                    break;
            }
            dismiss();

        }
    };
    /**
     * Later steps override earlier ones: visibility comes from buttonLayout, then isSecondChance,
     * then type 503. Labels come from buttonLayout and the icon, then link_action last.
     */
    public  Dialog onCreateDialog(Bundle savedInstanceState) {

        alertType = getArguments().getInt("type");
        int icon = getArguments().getInt("icon");
        int buttonLayout = getArguments().getInt("button_Number");
        title = getArguments().getString("title");
        JSONTITLE = getArguments().getString("TITLE");
        message = getArguments().getString("message");
        matchingACTIONCONFIG = getArguments().getString("link_action");
        String positiveButton = getArguments().getString("positive_button");
        String negativeButton = getArguments().getString("negative_button");
        boolean cancelable = getArguments().getBoolean("cancelable");
        boolean isSecondChance = getArguments().getBoolean("isSecondChance");
        // Set on the fragment, which applies it to the dialog it shows.
        setCancelable(cancelable);

        // Marks a check-ticket dialog as open; btnListener and onCancel set it back to false.
        BaseActivity_v1.dialogActive = true;

        LayoutInflater factory = LayoutInflater.from(getActivity());

        // Inflated with no parent because AlertDialog.setView attaches it to the dialog's window.
        View checkTicketDialogView = factory.inflate(R.layout.check_ticket_dialog_vertical, null);

        btnDone = checkTicketDialogView.findViewById(R.id.scanDone);
        btnScanMore = checkTicketDialogView.findViewById(R.id.scanMore);
        btnEnterSecondChance = checkTicketDialogView.findViewById(R.id.secondChance);
        btnClaimPrize = checkTicketDialogView.findViewById(R.id.claimPrize);
        checkTicketMSG = checkTicketDialogView.findViewById(R.id.checkTicketMsg);
        checkTicketTitle = checkTicketDialogView.findViewById(R.id.checkTicketTitle);
        checkticketImage = checkTicketDialogView.findViewById(R.id.checkTicketImage);
        // This default only holds when buttonLayout is not 1, 2, 3, 5 or 6. The switch below
        // hides this button for each of those codes.
        btnEnterSecondChance.setVisibility(View.VISIBLE);

        // Removing the transformation method turns off any all-caps styling, so labels such as
        // "Enter 2nd Chance" show exactly as set.
        btnClaimPrize.setTransformationMethod(null);
        btnDone.setTransformationMethod(null);
        btnEnterSecondChance.setTransformationMethod(null);
        btnScanMore.setTransformationMethod(null);

        btnClaimPrize.setText("How to Claim");
        btnClaimPrize.setOnClickListener(btnListener);

        // The title is inserted into the markup as is, so any HTML tags in it are rendered too.
        checkTicketTitle.setText(Html.fromHtml("<p><span><h3>" + title + "</h3></span></p>"));

        btnDone.setText("Done");
        btnDone.setOnClickListener(btnListener);
        btnScanMore.setOnClickListener(btnListener);
        btnScanMore.setText("Scan More");
        btnEnterSecondChance.setOnClickListener(btnListener);
        btnEnterSecondChance.setText("Enter 2nd Chance");


        checkticketImage.setImageResource(icon);

        // Code 1 shows only Done, relabelled OK. Codes 2 and 5 show Scan More and Done, code 3
        // adds How to Claim, and code 6 adds Enter 2nd Chance. Any other code leaves the first
        // three buttons at the layout's visibility and Enter 2nd Chance visible.
        switch (buttonLayout) {
            case 1:
                btnScanMore.setVisibility(View.GONE);
                btnDone.setVisibility(View.VISIBLE);
                btnClaimPrize.setVisibility(View.GONE);
                btnEnterSecondChance.setVisibility(View.GONE);
                btnDone.setText("OK");
                break;
            case 2:
                btnScanMore.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                btnClaimPrize.setVisibility(View.GONE);
                btnEnterSecondChance.setVisibility(View.GONE);
                break;
            case 3:
                btnScanMore.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                btnClaimPrize.setVisibility(View.VISIBLE);
                btnEnterSecondChance.setVisibility(View.GONE);
                break;
            case 5:
                btnScanMore.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                btnClaimPrize.setVisibility(View.GONE);
                btnEnterSecondChance.setVisibility(View.GONE);
                break;
            case 6:
                btnScanMore.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
                btnClaimPrize.setVisibility(View.GONE);
                btnEnterSecondChance.setVisibility(View.VISIBLE);
                break;
        }
        // This overrides the layout code and forces the button visible. The text is appended
        // unless already present, so "You won $5" becomes "You won $5<br>For more ways to win,<br>
        // Enter 2nd Chance!".
        if (isSecondChance) {

            btnEnterSecondChance.setVisibility(View.VISIBLE);
            if (!message.contains("2nd Chance")){
            message = message + "<br>For more ways to win,<br> Enter 2nd Chance!";
            }
        }

        // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(message);
        // Block tags such as <p> leave newlines at the edges of the parsed text; trimming them
        // keeps the message from starting or ending with blank lines.
        builder = trimSpannable(builder);

        // These default backgrounds stand only when the icon is none of the four handled below;
        // How to Claim gets no default here.
        btnDone.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));
        btnScanMore.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));
        btnEnterSecondChance.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));

        // Each handled icon sets a color scheme. A check or info icon gives blue. A dollar sign
        // gives a green icon background with the default buttons. An exclamation point gives red
        // and relabels Done to OK.
        switch (icon) {
            case R.drawable.ic_check:
                Log.e(TAG, "ScanDoneCLicked");
                checkticketImage.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_icon_blue));
                btnDone.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnScanMore.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnEnterSecondChance.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnClaimPrize.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));

                break;
            case R.drawable.ic_dollar_sign:
                Log.e(TAG, "ScanMoreCLicked");
                checkticketImage.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_icon_green));
                btnDone.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));
                btnScanMore.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));
                btnEnterSecondChance.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));
                btnClaimPrize.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket));

                break;
            case R.drawable.ic_exclamation_point:
                Log.e(TAG, "SecondChanceClicked");
                checkticketImage.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_icon_red));
                btnDone.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_red));
                btnScanMore.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_red));
                btnEnterSecondChance.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_red));
                btnClaimPrize.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_red));
                btnDone.setText("OK");
                break;
            case R.drawable.ic_info_small:
                Log.e(TAG, "SecondChanceClicked");
                checkticketImage.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_icon_blue));
                btnDone.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnScanMore.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnEnterSecondChance.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                btnClaimPrize.setBackground(getResources().getDrawable(R.drawable.roundbutton_check_ticket_blue));
                break;
        }

        // This runs after the isSecondChance block, so type 503 hides the 2nd Chance button even
        // when isSecondChance asked for it.
        if(alertType==503){
            btnEnterSecondChance.setVisibility(View.GONE);
        }
        // Runs after every other labelling step, so these labels win. For example, "TRY" turns
        // Scan More into "Try Again" and Done into "Exit".
        switch (matchingACTIONCONFIG) {
            case "OK":
                btnDone.setText("OK");

                break;
            case "TRY":
               btnScanMore.setText("Try Again");
                btnDone.setText("Exit");

                break;
            default:
                break;
        }
        // Shows the trimmed text; onStart may replace it with the LinkSpan version.
        checkTicketMSG.setText(builder, TextView.BufferType.SPANNABLE);
        // No AlertDialog buttons are added, so every action goes through the custom view's buttons
        // and btnListener.
        return new AlertDialog.Builder(getActivity())
                .setIcon(icon)
                .setView(checkTicketDialogView)
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Starts the given activity, finishes the host, then applies the slide animation to that
     * change of activity.
     */
    protected void startAnimatedActivity(Intent intent) {
        startActivityForResult(intent, 0);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Calls super.show only when the manager holds no fragment with this tag, so repeated
        // calls with one tag show one dialog. Any exception from showing is caught and the call
        // does nothing.
        try {
            if (manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
                Log.e(TAG,"OVERIDE SHOW"+tag+manager.findFragmentByTag(tag));
            }
        } catch (Exception e){
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists, so getDialog() can find the message view.
        // LinkMovementMethod makes the spans in the text respond to taps.
        try {
            TextView textView = (TextView) getDialog().findViewById(R.id.checkTicketMsg);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Outside taps no longer cancel the dialog; back can still cancel it when the fragment
            // is cancelable.
            getDialog().setCanceledOnTouchOutside(false);

            // Uses the untrimmed message field, including any appended 2nd Chance text, rather
            // than the builder shown by onCreateDialog.
            spannable = new SpannableString(linkifyHtml(message,Linkify.WEB_URLS));
            for (URLSpan u: spannable.getSpans(0, spannable.length(), URLSpan.class))
            {
                CheckTicketDialogs.LinkSpan span = new CheckTicketDialogs.LinkSpan(u.getURL());
                Log.e(TAG,"NEWLINKIFY TEXT"+u.getURL());
                   // The old span's start and end are read before it is removed, so the LinkSpan
                   // covers the same characters.
                   spannable.setSpan(span, spannable.getSpanStart(u), spannable.getSpanEnd(u), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.removeSpan(u);


            }
            TextView msgTxtView = (TextView)getDialog().findViewById(R.id.checkTicketMsg);
            msgTxtView.setGravity(Gravity.CENTER_HORIZONTAL);
            // For other actions the text from onCreateDialog stays, and its plain URLSpans keep
            // their default tap handling.
            if (matchingACTIONCONFIG.contains("webview") || matchingACTIONCONFIG.contains("browser")){
                Log.e(TAG,"IS iit inside the webview chek ");
                msgTxtView.setText(  spannable, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Counts leading and trailing newlines on a String copy, then deletes that many characters
     * from the builder. For "\n\nHi\n" trimStart is 2 and trimEnd is 1, giving "Hi". An
     * all-newline string is emptied by the first loop, so trimEnd stays 0.
     */
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
        String trimmedString = spannable.toString();
        int trimStart = 0, trimEnd = 0;
        while (trimmedString.length() > 0 && trimmedString.startsWith("\n")) {
            trimmedString = trimmedString.substring(1);
            trimStart += 1;
        }
        while (trimmedString.length() > 0 && trimmedString.endsWith("\n")) {
            trimmedString = trimmedString.substring(0, trimmedString.length() - 1);
            trimEnd += 1;
        }
        // The second delete reads the length after the first delete, so its range still marks the
        // trailing newlines.
        return  spannable.delete(0,trimStart).delete(spannable.length()-trimEnd, spannable.length());
    }
    /**
     * Cancelling, for example with back, skips btnListener, so dialogActive is cleared and
     * scanning is resumed here instead.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            BaseActivity_v1.dialogActive = false;
            // Uses the static recognizer view through the class, as Scan More does, so scanning
            // resumes after any cancel.
            CheckATicketFragment.mRecognizerRunnerView_check.resumeScanning(true);
            dismiss();
        }catch (Exception e){


        }
    }
    /**
     * An inner class so that onClick can read the dialog's matchingACTIONCONFIG and JSONTITLE and
     * start activities from the fragment.
     */
    private class LinkSpan extends URLSpan
    {
        private LinkSpan(String url)
        {
            super(url);
        }

        @Override
        public void onClick(View widget)
        {
            String pdfURL = getURL();

            if (pdfURL!= null) {
                Log.e(TAG, "URL maybe that i can intercept " + pdfURL);
                // A "browser" action hands the URL to an ACTION_VIEW intent. Any other action
                // opens ViewPDFActivity with the URL and JSONTITLE as extras.
                if (matchingACTIONCONFIG.contains("browser")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pdfURL));
                    CheckTicketDialogs.this.startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), ViewPDFActivity.class).putExtra("url", pdfURL).putExtra("title", JSONTITLE));

                }
            }
        }
    }
    /**
     * Linkify.addLinks removes a Spannable's existing URLSpans, so the anchor spans from the HTML
     * are saved first and reapplied at their positions afterwards. The result holds both <a href>
     * links and bare web URLs found by the mask.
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

}
