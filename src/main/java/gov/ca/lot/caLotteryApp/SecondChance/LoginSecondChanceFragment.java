/*
 * Runs the 2nd Chance sign-in screen: it checks the typed email and password and passes the
 * credentials to LoginNetworkCalls. onCreateView inflates the layout, locks the screen to portrait
 * and wires every button, link and the remember-me box. A login tap checks the input, builds the
 * credential JSON and, once per install, first asks about auto sign-in; the answer sets the
 * remember-me box before logUserIn runs. After the call, a true storedUserInMem flag in the
 * default SharedPreferences makes showUserSignedIn switch the shared navigation drawer of
 * BaseActivity_v1 to its signed-in state.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;

import java.io.IOException;

public class LoginSecondChanceFragment extends Fragment {


    private View view;
    /**
     * Rebuilt on each valid login tap; credentials holds the USERNAME and PASSWORD pair that
     * logUserIn sends.
     */
    private JsonObject credentials, loginBody;
    private String usernameText = "", passwordText = "";
    private EditText password, username;
    private SharedPreferences sharedPreferences;
    private Activity mActivity;
    private static final String TAG = "LoginSecondChance";
    private static final String SCREEN_TITLE = "2nd Chance Sign in";
    private CheckBox rememberMe;
    private TextView contact_us_button;
    /**
     * Handed to LoginNetworkCalls together with the input views, so both this fragment and the
     * network code show and hide the same overlay.
     */
    public RelativeLayout loadingContainer;
    /**
     * Only mirrors the remember-me box for the debug log; the login path reads rememberMe
     * directly.
     */
    private boolean cbChecked;

    public LoginSecondChanceFragment() {}


    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the portrait lock set in onCreateView, so the next screen may rotate again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // Empties the container that holds this fragment's root view.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //restrict orientation at phone to portrait only
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The same default preferences store holds the auto sign-in flag, the stored-user flag and
        // the drawer header values.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        view = inflater.inflate(R.layout.second_chance_login, container, false);
        password = (EditText) view.findViewById(R.id.et_password);
        username = (EditText) view.findViewById(R.id.et_username);
        rememberMe = (CheckBox) view.findViewById(R.id.cb_rememberMe);
         contact_us_button =(TextView) view.findViewById(R.id.contact_us_text_2nd);
        TextView btnTOS = (TextView) view.findViewById(R.id.termsofService);
        btnTOS.setLinkTextColor(getResources().getColor(R.color.theme_color));
        Button forgotPasswordButton = (Button) view.findViewById(R.id.bt_resetPassword_main);
        ImageView playResponsibly = (ImageView) view.findViewById(R.id.playResponsibly);

        loadingContainer = view.findViewById(R.id.progress_container);
        // The link target is the portal base URL plus "terms-of-service"; LinkMovementMethod on
        // the next line makes the anchor respond to taps.
        btnTOS.setText(Html.fromHtml("By signing into the Lottery's application, you agree to the<br> <a href=\""+ Konstants.getBase_url_pws()+"terms-of-service\">Terms of Service</a></br>"));
        btnTOS.setMovementMethod(LinkMovementMethod.getInstance());
        // The anchor only styles the text; the click listener set further down does the
        // navigation.
        contact_us_button.setText(Html.fromHtml("<b>Need Help?</b> <a href=''> Contact Us</a>"));
        contact_us_button.setContentDescription("Contact Us Login");

        btnTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the terms text, not only on the link, opens the same page in a
                // browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Konstants.getBase_url_pws()+"terms-of-service"));
                startActivity(browserIntent);
            }
        });


        playResponsibly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.responsible))
                        .setMessage(Html.fromHtml("Responsible Gaming is, and will continue to be, a fundamental value and priority for the California Lottery. It governs daily operations, business practices, and decision making. Throughout the organization the California Lottery has put in place policies and safeguards that are intended to reduce and prevent problem gambling. <br /><br /> The Lottery partially funds the <a href='tel:1-800-426-2537'>1-800-GAMBLER</a> helpline that in turn provides callers with free treatment services provided by the California Office of Problem Gambling.<br /><br />Learn More:<br /><br /><a href='https://calottery.com/responsible'>Play Responsibly<br /></a><br /><a href='https://calottery.com/pghelp'>Problem Gambling Help<br /><br /></a>" ))
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog;
                alertDialog = builder.create();
                alertDialog.show();
                ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

            }
        });


        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed password before leaving for the reset screen; onResume clears
                // it again on return.
                password.setText("");
                Intent intent = new Intent(getActivity(), PasswordActivity.class);
                startActivity(intent);
            }
        });

        contact_us_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity_v1) getActivity()).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.CONTACT_US);
                Analytics.INSTANCE.contactUsLink("Signin");
            }
        });

        view.findViewById(R.id.cb_rememberMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The click has already toggled the box, so isChecked() gives its new state.
                if (checkBox.isChecked()) {
                    Toast.makeText(getActivity(), "Stay Signed In", Toast.LENGTH_SHORT).show();
                    cbChecked = true;
                }
                else {
                    Toast.makeText(getActivity(), "Don't Stay Signed In", Toast.LENGTH_SHORT).show();
                    cbChecked = false;
                }
                Log.d(TAG, "Keep Me Signed In: " + cbChecked);
            }
        });

        this.view.findViewById(R.id.bt_sign_up).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Registration happens on the web portal page "mobile-reg-landing", not inside the
                // app.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Konstants.getBase_url_pws()+"mobile-reg-landing"));
                startActivity(browserIntent);
            }
        });
        this.view.findViewById(R.id.bt_learn_about_second_chance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Konstants.getBase_url_pws()+"mobile-2nd-chance"));
                startActivity(browserIntent);
            }
        });


        this.view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            // A new builder on every tap, so no title, icon or button of an earlier dialog (such as
            // the auto sign-in prompt's "Don't Allow") stays on the next one.
            AlertDialog.Builder alertDialogBuilder;
            @Override
            public void onClick(View view) {
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // Dismisses the soft keyboard before any dialog or overlay appears.
                hideKeyboard();
                usernameText = username.getText().toString();
                passwordText = password.getText().toString();

                // An input that is not an email address stops here with the error dialog and makes
                // no network call.
                if (!isValidEmail(usernameText)) {

                    alertDialogBuilder.setTitle("Error").setIcon(R.drawable.ic_error)
                            .setMessage(getString(R.string.verify_credentials))
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    return;
                }

                // A password shorter than Konstants.PASSWORD_LENGTH or a username shorter than
                // Konstants.USERNAME_LENGTH gets the same verify_credentials message as a bad
                // email.
                if (usernameText.isEmpty() || passwordText.isEmpty() || passwordText.length()<Konstants.PASSWORD_LENGTH || usernameText.length()<Konstants.USERNAME_LENGTH) {
                    alertDialogBuilder.setTitle("Error").setIcon(R.drawable.ic_error)
                            .setMessage(getString(R.string.verify_credentials))
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    return;
                }

                else {
                    // loginBody wraps the credentials under "resourceOwnerCredentials" along with
                    // a fixed siteId and clientId.
                    loginBody = new  JsonObject();
                    credentials = new JsonObject();
                    credentials.addProperty("USERNAME", usernameText);
                    credentials.addProperty("PASSWORD", passwordText);
                    loginBody.addProperty("siteId", "35");
                    loginBody.addProperty("clientId", "SolSet2ndChancePortal");
                    loginBody.add("resourceOwnerCredentials", credentials);

                // Defaults to false, so a fresh install or cleared data shows the auto sign-in
                // prompt once.
                boolean autoSignInPopoverViewed = sharedPreferences.getBoolean("autoSignInPopoverViewed", false);
                String versionName = "";
                int versionCode = -1;
                PackageInfo packageInfo = null;
                try {
                    // Looks up this app's own package info; a NameNotFoundException is rethrown
                    // unchecked and ends the tap.
                    packageInfo = getActivity().getPackageManager().getPackageInfo(
                            getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                } versionName = packageInfo.versionName; versionCode = packageInfo.versionCode;
                Log.d("logUserIn", versionName + versionCode);

                // The prompt appears only when the box is unchecked and it has not been shown
                // before; a checked box goes straight to logUserIn.
                if(!rememberMe.isChecked() && !autoSignInPopoverViewed){
                    // Hides the overlay while the prompt waits for an answer; logUserIn shows it
                    // again.
                    loadingContainer.setVisibility(View.INVISIBLE);
                    //Auto-Sign In (alert) pop-up
                    alertDialogBuilder.setTitle("Auto Sign In")
                            .setMessage("You can now choose to be automatically signed in when you visit our app!"+"\n\n"+"Would you like to allow this option?")
                            .setPositiveButton("Don't Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    logUserIn();
                                    // This branch is reached only with the box unchecked, so it
                                    // stays unchecked for the call.
                                    rememberMe.setChecked(false);
                                    dialog.cancel();

                                }
                            }).setNegativeButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Checks the box before logUserIn, so the LoginNetworkCalls
                                    // built there already sees the choice.
                                    rememberMe.setChecked(true);
                                    logUserIn();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // Saved as soon as the prompt is shown, not when it is answered, so it never
                    // appears a second time.
                    savePreferences("autoSignInPopoverViewed", true);
                    //End of Alert Dialog
                } else {logUserIn();}
                }

            }


        });

        return view;
    }

    /**
     * Shows the loading overlay and starts the login call with the credentials field. It
     * then updates the drawer, but only if storedUserInMem is true when it is read.
     */
    private void logUserIn(){

        try {

            // Covers the form while the request runs; the IOException path below hides it again.
            loadingContainer.setVisibility(View.VISIBLE);

            String versionName = "";
            PackageInfo packageInfo = null;
            try {
                packageInfo = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            versionName = packageInfo.versionName;

            // The input views are passed in, so the network code reads remember-me and can act on
            // the fields itself.
            LoginNetworkCalls loginNetworkCalls = new LoginNetworkCalls(getContext(), loadingContainer, rememberMe, username, password);
            // Sends credentials, not loginBody; createLoginCall can throw IOException, which the
            // outer catch handles.
            loginNetworkCalls.createLoginCall(credentials, 0, getActivity(), true);

            // Read as soon as createLoginCall returns, so it holds whatever value is stored at
            // that moment.
            boolean storedUserInMem = sharedPreferences.getBoolean("storedUserInMem", false);
            if (storedUserInMem) {
                 showUserSignedIn();
                 // Records the running version name under "firstLaunchVersion" only when the
                 // drawer was switched to signed in.
                 savePreferences("firstLaunchVersion", versionName);
            }
            }
            catch (IOException e) {
                e.printStackTrace();
                loadingContainer.setVisibility(View.INVISIBLE);
            }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity keeps the host for the analytics call in onResume; onDetach sets it back to
        // null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the browser or the reset screen logs the screen
        // view again.
        Log.i(TAG, "Setting screen name: " + SCREEN_TITLE);
        Analytics.INSTANCE.trackScreenName(mActivity, SCREEN_TITLE);
        // A password left in the field is wiped each time the screen comes back into view.
        password.setText("");
        // The cast needs a BaseActivity_v1 host to set the toolbar title.
        final BaseActivity_v1 activity = (BaseActivity_v1) getActivity();
        activity.changeToolBarName("2nd Chance");
    }

    /**
     * setIcon takes an int, so a null icon fails on unboxing; a non-null drawable id is required.
     */
    public void dialogInflater(String title, String message, Integer icon) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(icon);
        alertDialogBuilder.setMessage(message)
            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Hide the loading overlay; the dialog closes itself
                loadingContainer.setVisibility(View.GONE);
            }
        });
        alertDialogBuilder.create();
        // Not cancelable, so the back key cannot close it and OK is the only way out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }

    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    private void savePreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showUserSignedIn(){

        // A missing value gives an empty string, which still fills the header text shown below.
        final String userName = sharedPreferences.getString("storedUser_Name", "");
        final String monthCount = sharedPreferences.getString("monthCount","");

        // navigationView is a static field of BaseActivity_v1; the login group is hidden and the
        // 2nd Chance group and sign-out item are shown.
        BaseActivity_v1.navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance_login, false);
        BaseActivity_v1.navigationView.getMenu().setGroupVisible(R.id.nav_group_second_chance, true);
        BaseActivity_v1.navigationView.getMenu().findItem(R.id.nav_signout).setVisible(true);
        // Hides the signed-out header block so only the name and count lines show.
        BaseActivity_v1.navigationView.getHeaderView(0).findViewById(R.id.user_signed_out_nav_header).setVisibility(View.GONE);
        final TextView user_name = (TextView) BaseActivity_v1.navigationView.getHeaderView(0).findViewById(R.id.user_signed_in_name);
        final TextView month_count = (TextView) BaseActivity_v1.navigationView.getHeaderView(0).findViewById(R.id.user_month_count);
        user_name.setVisibility(View.VISIBLE);
        month_count.setVisibility(View.VISIBLE);
        // With storedUser_Name "Ana" this reads "Welcome:", a line break, then "Ana!".
        user_name.setText("Welcome:"+"\n"+userName+"!");
        // With monthCount "3" the line reads "Monthly Submissions: 3".
        month_count.setText("Monthly Submissions: "+monthCount);
    }


}
