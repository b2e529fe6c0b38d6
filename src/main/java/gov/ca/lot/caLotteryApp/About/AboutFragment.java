package gov.ca.lot.caLotteryApp.About;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;

import java.util.Calendar;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "AboutFragment";
    /**
     * Static, so it outlives a single fragment instance: if inflation throws InflateException, the
     * view kept from an earlier call is the one looked up and returned.
     */
    private static View view;
    private static final String SCREEN_TITLE = "About";
    /**
     * Replaced with a new builder at the start of every onClick; the config list's item listener
     * reads this field later, so it builds from whichever builder the latest click created.
     */
    AlertDialog.Builder alertBuilder;
    /**
     * Filled only on the twentieth version tap and read later by the Device-Info item, whose
     * listener runs after onClick has returned and so cannot use onClick's locals.
     */
    String properties;
    /**
     * Counts taps on the version label for the life of this fragment instance and is never reset,
     * so only the tap that brings it to exactly 20 opens the config dialog.
     */
    Integer tapAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Opening About Page");
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        try {
            view = inflater.inflate(R.layout.about_fragment, container, false);
        } catch (InflateException e) {
            Log.d(TAG, "View AboutFragment already inflated");
        }
        // Declares that this fragment contributes to the options menu, so the host activity calls
        // its menu callbacks.
        setHasOptionsMenu(true);


        Button aboutLucky = (Button) view.findViewById(R.id.about_lucky);
        Button aboutMission = (Button) view.findViewById(R.id.about_mission);
        Button aboutResponsible = (Button) view.findViewById(R.id.about_responsible);
        Button aboutLegal = (Button) view.findViewById(R.id.about_legal);
        Button aboutPrivacy = (Button) view.findViewById(R.id.about_privacy);
        Button aboutTermsOfService = (Button) view.findViewById(R.id.about_terms_of_service);

        TextView appVersion = (TextView) view.findViewById(R.id.about_version);
        TextView aboutCopyright = (TextView) view.findViewById(R.id.copyright);
        // The resource string's literal YEAR placeholder is replaced with the year from the device
        // clock, so the notice updates without a new build; String.replace swaps every occurrence,
        // not just the first.
        String currentYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String copyright = getResources().getString(R.string.copyright).replace("YEAR", currentYear);
        aboutCopyright.setText(copyright);

        // The fragment handles all of these clicks itself and onClick tells them apart by view id,
        // so a new button needs both a listener here and a case there.
        aboutLucky.setOnClickListener(this);
        aboutMission.setOnClickListener(this);
        aboutResponsible.setOnClickListener(this);
        aboutLegal.setOnClickListener(this);
        aboutPrivacy.setOnClickListener(this);
        appVersion.setOnClickListener(this);
        aboutTermsOfService.setOnClickListener(this);

        // Both start empty so that, if the package lookup fails, the label still shows as the
        // version string followed by a space and no number.
        String appVersionName = "";
        String versionCode = "";
        try {
            // Looks up this app's own package with flags 0, which is enough to read versionName
            // and versionCode.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            // The code is wrapped with a leading space, so for versionCode 42 the label ends in "
            // (42)" right after the version name.
            versionCode = " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find version number", e);
        }
        appVersion.setText(getString(R.string.version) + " " + appVersionName + versionCode);

        return view;
    }

    /**
     * Verify if the device is a phone or tablet
     */
    private boolean isTelephonyEnabled() {
        // Tests the system telephony feature flag rather than screen size, so onClick can skip the
        // dial intent on devices that cannot place calls.
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Dispatches on the tapped view's id: dialog cases show text, link cases start an activity,
     * and the version case counts taps toward the config dialog.
     */
    @Override
    public void onClick(View v) {
        // Read on each click rather than cached, so values that other parts of the app stored
        // after the screen opened are visible here.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A fresh builder per click, so a dialog never inherits a title, message or button set for
        // an earlier one.
        alertBuilder = new AlertDialog.Builder(getActivity());
        switch (v.getId()) {
            case R.id.about_website:
                // ACTION_VIEW with a web URI lets the system pick a browser; startActivity throws
                // ActivityNotFoundException if no app can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((Konstants.getBase_url_pws())));
                startActivity(i);
                break;
            case R.id.about_lucky:

                String luckyRetailers = sharedPref.getString("luckyRetailers", getString(R.string.lucky_message));
                alertBuilder.setTitle(getString(R.string.lucky))
                        .setMessage(getString(R.string.lucky_message))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                break;
            case R.id.about_mission:
                String lotteryMission = sharedPref.getString("lotteryMission", getString(R.string.mission_message));
                alertBuilder.setTitle(getString(R.string.mission))
                        .setMessage(getString(R.string.mission_message))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertMission = alertBuilder.create();
                alertMission.show();
                break;
            case R.id.about_responsible:
                String lotteryResponsibleGaming = sharedPref.getString("responsibleGaming", "Responsible Gaming is, and will continue to be, a fundamental value and priority for the California Lottery. It governs daily operations, business practices, and decision making. Throughout the organization the California Lottery has put in place policies and safeguards that are intended to reduce and prevent problem gambling. <br /><br /> The Lottery partially funds the <a href='tel:1-800-426-2537'>1-800-GAMBLER</a> helpline that in turn provides callers with free treatment services provided by the California Office of Problem Gambling.<br /><br />Learn More:<br /><br /><a href='https://stategames.example/responsible'>Play Responsibly<br /></a><br /><a href='https://stategames.example/pghelp'>Problem Gambling Help<br /><br /></a>");
                // Html.fromHtml turns the <br /> tags into line breaks and the <a> tags into link
                // spans for the tel: and https targets in the message.
                alertBuilder.setTitle(getString(R.string.responsible))
                        .setMessage(Html.fromHtml("Responsible Gaming is, and will continue to be, a fundamental value and priority for the California Lottery. It governs daily operations, business practices, and decision making. Throughout the organization the California Lottery has put in place policies and safeguards that are intended to reduce and prevent problem gambling. <br /><br /> The Lottery partially funds the <a href='tel:1-800-426-2537'>1-800-GAMBLER</a> helpline that in turn provides callers with free treatment services provided by the California Office of Problem Gambling.<br /><br />Learn More:<br /><br /><a href='https://stategames.example/responsible'>Play Responsibly<br /></a><br /><a href='https://stategames.example/pghelp'>Problem Gambling Help<br /><br /></a>"))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertResponsible = alertBuilder.create();
                // show() must come before the lookup below, because the dialog's message TextView
                // exists only after the dialog is shown. LinkMovementMethod then makes the link
                // spans respond to taps; without it they render as links but do nothing.
                alertResponsible.show();
                ((TextView) alertResponsible.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case R.id.about_legal:

                String lotteryLegalDisclaimer = sharedPref.getString("legalDisclaimer", "By using the CA Lottery mobile app, you are agreeing to the Terms of Service and Privacy Policy; these policies can be found in the About section of the app.<br><br>Although every effort is made to ensure the accuracy of the winning number and Check-A-Ticket information in the CA Lottery mobile app, mistakes can occur. Please be sure to review your tickets when using the Check-A-Ticket function and to refresh your app and look for the draw date when viewing winning numbers. In the event of any discrepancies, California state law and California Lottery regulations prevail. It is your responsibility to evaluate the accuracy of the information provided by the CA Lottery mobile app and confirm that your ticket is or is not a winner. Under no circumstance will the California Lottery be liable for any loss or damage caused by your reliance on the information provided by the CA Lottery mobile app.<br><br>Complete game information and prize claiming instructions are available at www.stategames.example and all California Lottery Retailers. State law prohibits the sale of a Lottery ticket or the payment of a prize to a person under 18 years of age. Tickets failing validation are void.<br><br>All California Lottery game tickets, transactions, claims and prize payments are subject to California State law and the California State Lottery rules and regulations. By participating, players agree to comply with all laws and Lottery rules and regulations.");
                // The legal text also goes through Html.fromHtml, so its <br> tags become
                // paragraph breaks.
                alertBuilder.setTitle(getString(R.string.legal))
                        .setMessage(Html.fromHtml("By using the CA Lottery mobile app, you are agreeing to the Terms of Service and Privacy Policy; these policies can be found in the About section of the app.<br><br>Although every effort is made to ensure the accuracy of the winning number and Check-A-Ticket information in the CA Lottery mobile app, mistakes can occur. Please be sure to review your tickets when using the Check-A-Ticket function and to refresh your app and look for the draw date when viewing winning numbers. In the event of any discrepancies, California state law and California Lottery regulations prevail. It is your responsibility to evaluate the accuracy of the information provided by the CA Lottery mobile app and confirm that your ticket is or is not a winner. Under no circumstance will the California Lottery be liable for any loss or damage caused by your reliance on the information provided by the CA Lottery mobile app.<br><br>Complete game information and prize claiming instructions are available at www.stategames.example and all California Lottery Retailers. State law prohibits the sale of a Lottery ticket or the payment of a prize to a person under 18 years of age. Tickets failing validation are void.<br><br>All California Lottery game tickets, transactions, claims and prize payments are subject to California State law and the California State Lottery rules and regulations. By participating, players agree to comply with all laws and Lottery rules and regulations."))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertLegal = alertBuilder.create();
                alertLegal.show();
                break;
            case R.id.about_privacy:
                // The path is appended directly to the base URL from Konstants and no separator is
                // added here, so the base value decides whether a slash sits between them.
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse((Konstants.getBase_url_pws() + "privacy-policy")));
                startActivity(j);
                break;
            case R.id.about_terms_of_service:
                Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse((Konstants.getBase_url_pws() + "terms-of-service")));
                startActivity(k);
                break;
            case R.id.about_facebook:
                // This case and the next three open public social media pages by URL, leaving the
                // choice of app or browser to the system.
                Intent intentFB = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/stategamesapp"));
                startActivity(intentFB);
                break;
            case R.id.about_twitter:
                Intent intentTW = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/stategamesapp"));
                startActivity(intentTW);
                break;
            case R.id.about_instagram:
                Intent intentIG = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/stategamesapp"));
                startActivity(intentIG);
                break;
            case R.id.about_youtube:
                Intent intentY = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/StateGamesApp"));
                startActivity(intentY);
                break;
            case R.id.about_email:

                // ACTION_SENDTO with a mailto URI is matched only by apps that handle mailto, so
                // the chooser lists email clients rather than every share target.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.fromParts("mailto", "support@stategames.example", null));
                startActivity(Intent.createChooser(emailIntent, ""));
                break;
            case R.id.about_phone:
                // On devices without telephony the tap does nothing. ACTION_DIAL only opens the
                // dialer with the number filled in and needs no call permission; the user still
                // has to press call.
                if (isTelephonyEnabled()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:18005550199"));
                    startActivity(intent);
                }
                break;
            case R.id.about_version:

                // Hidden config dialog after repeated taps on the version label
                int clickTime = 20;
                // Each tap adds one: with clickTime 20, the nineteenth tap does nothing, the
                // twentieth opens the dialog, and the twenty-first and later taps fail the
                // equality test.
                tapAmount = tapAmount + 1;
                // Held as a final local so the anonymous listeners below can use the activity as
                // their Context.
                final Context context = getActivity();
                if (tapAmount == clickTime) {
                    // Missing preferences come back as empty strings or false, so the properties
                    // text still builds on a fresh install.
                    String deviceId = sharedPref.getString("appId", "");
                    String userId = sharedPref.getString("userId", "");
                    String notificationToken = sharedPref.getString("notificationToken", "");
                    String promo = sharedPref.getString("promotionPresentation", "");
                    Boolean isUserSaved = sharedPref.getBoolean("storedUserInMem", false);
                    // Copies the notification token as plain text labelled token, replacing
                    // whatever is on the clipboard, at the moment the dialog opens rather than
                    // when an item is picked.
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("token", notificationToken);
                    clipboardManager.setPrimaryClip(clipData);
                    // Joins the endpoint base URLs and stored values into one newline-separated
                    // text with one label and value per line, kept in the field for the
                    // Device-Info item.
                    properties = "DrawGames::::::" + Konstants.getDraw_games_base_url()
                            + "\n HotSpot::::::" + Konstants.getHotspot_games_base_url()
                            + "\n SecondChance::::::" + Konstants.getGtechURL()
                            + "\n Check-A-Ticket::::::" + Konstants.getGtechURL_check_ticket()
                            + "\n Device ID::::::" + deviceId
                            + "\n User ID:::::" + userId
                            + "\n User in Mem :::::::" + isUserSaved
                            + "\n API Key ::::::::::" + "API_KEY_PLACEHOLDER"
                            + "\n Promo Presentor ::::::::::" + promo
                            + "\n Notification Token  ::::::::::" + notificationToken;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("App Config");
                    // The list shows one entry, Device-Info, at index 0, and the item listener
                    // maps that index to the properties dialog.
                    String configItems[] = {"Device-Info"};
                    builder.setItems(
                            configItems,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the list before the next dialog is shown, so only one
                                    // dialog is on screen at a time.
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            // Builds on the alertBuilder field rather than a new
                                            // builder; the title, message and button are all set
                                            // here, so nothing else from that builder shows
                                            // through.
                                            alertBuilder.setTitle("App Properties")
                                                    .setMessage(properties)
                                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = alertBuilder.create();
                                            alert.show();
                                            break;
                                        case 1:
                                            AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
                                            LinearLayout inputLayout = new LinearLayout(context);
                                            inputLayout.setOrientation(LinearLayout.VERTICAL); //1 is for vertical orientation
                                            final EditText drawGamesInput = new EditText(context);
                                            drawGamesInput.setHint("Draw Games #");


                                            final EditText drawGamesScaleInput = new EditText(context);
                                            drawGamesScaleInput.setHint("Draw Games Scale #");
                                            final EditText igtCheckInput = new EditText(context);
                                            igtCheckInput.setHint("IGT Check #");
                                            final EditText igtSecondInput = new EditText(context);
                                            igtSecondInput.setHint("IGT Second #");
                                            final EditText promoInput = new EditText(context);
                                            promoInput.setHint("Promo #");
                                            inputLayout.addView(drawGamesInput);


                                            inputLayout.addView(drawGamesScaleInput);
                                            inputLayout.addView(igtCheckInput);
                                            inputLayout.addView(igtSecondInput);
                                            inputLayout.addView(promoInput);
                                            inputDialog.setView(inputLayout);
                                            inputDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                            inputDialog.show();
                                            break;

                                        case 2:

                                            break;

                                    }
                                }
                            });

                    // The empty listener is enough, because a dialog closes on its own when one of
                    // its buttons is pressed, so OK simply dismisses the list.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertLog = builder.show();


                }

                break;
            default:
                // Any id without a case, such as a view wired elsewhere to this listener, is only
                // logged.
                Log.i(TAG, "Unknown: " + v.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casting the host to BaseActivity_v1 throws ClassCastException if the fragment is placed
        // in any other activity.
        BaseActivity_v1 mainActivity = (BaseActivity_v1) getActivity();
        // changeToolBarName is called statically rather than through the cast instance. It runs on
        // every resume, so coming back from another screen restores the About title.
        BaseActivity_v1.changeToolBarName(SCREEN_TITLE);
        // Reports the screen name to analytics on every resume, not only on first creation, so
        // each return to this screen is counted again.
        Analytics.INSTANCE.trackScreenName(getActivity(), "About");
    }
}
