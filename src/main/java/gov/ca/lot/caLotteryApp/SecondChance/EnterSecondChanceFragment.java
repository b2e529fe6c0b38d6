/*
 * Runs the 2nd Chance screen: two icon tabs, scan and manual entry, above a center frame that
 * holds one child fragment at a time. onCreateView builds the tabs, asks for the camera permission
 * when it is missing, shows the scan fragment, and signs in again with the decrypted stored
 * credentials when a stored user is flagged. The tab events and the permission result each choose
 * a scan or manual fragment and pass it to addCenterFragments, which first removes whatever
 * activeCenterFragments tracks. onResume warns on an expired session, and the info menu item opens
 * a full-screen dialog.
 */
package gov.ca.lot.caLotteryApp.SecondChance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.microblink.MicroblinkSDK;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.SecondChance.ManualEntry.ManualEntryTabsMainFragment;
import gov.ca.lot.caLotteryApp.Services.AESCrypt;
import gov.ca.lot.caLotteryApp.Services.FullScreenDialogs;
import gov.ca.lot.caLotteryApp.Services.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

public class EnterSecondChanceFragment extends Fragment {



    public static final String TAG = "EnterSecondChance";

    /**
     * The tab layout and both tabs are kept as fields so the tab listener and
     * onRequestPermissionsResult can swap icons and select tabs after onCreateView returns.
     */
    TabLayout secondChanceMainTabs;

    TabLayout.Tab ScanTab;
    TabLayout.Tab ManualTab;


    /**
     * Set in onCreateView, so fullScreenDialog can only run after the view has been created.
     */
    BaseActivity_v1 activity;
    SharedPreferences sharedPreferences;



    /**
     * Set in onAttach only when the context is an Activity, and cleared in onDetach and onDestroy;
     * the session dialog's OK button reads it.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Shared by addCenterFragments and removeActiveCenterFragments, each of which begins a fresh
     * transaction before using it.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;
        // The tracked child fragments are removed with commitAllowingStateLoss, which still
        // commits when the activity has already saved its state.
        removeActiveCenterFragments();
    }

    // Fragments currently shown in the center frame
    private List<Fragment> activeCenterFragments = new ArrayList<Fragment>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences =BaseActivity_v1.sharedPref;
        View view;
        view = inflater.inflate(R.layout.second_chance_main_tab_activity_v1, container, false);
        activity= (BaseActivity_v1) getActivity();
        secondChanceMainTabs = (TabLayout) view.findViewById(R.id.secondchance_tab_layout_main);

         // The scan tab is added selected at position 0 and the manual tab at position 1; the
         // listeners switch on these positions. The listener is only registered later, so this
         // first selection fires no event, and the scan fragment is added directly below instead.
         ScanTab = secondChanceMainTabs.newTab();
        ScanTab.setIcon(R.drawable.ic_tabs_camera);
        secondChanceMainTabs.addTab(ScanTab,true);

        ManualTab = secondChanceMainTabs.newTab();
        ManualTab.setIcon(R.drawable.ic_manual_entry_dark);
        secondChanceMainTabs.addTab(ManualTab,false);

        secondChanceMainTabs.setTabGravity(TabLayout.GRAVITY_FILL);

        setHasOptionsMenu(true);
        ScanTab.setContentDescription(R.string.ac_2nd_chance_scanner_tab);
        ManualTab.setContentDescription(R.string.ac_2nd_chance_manual_entry_tab);


        // On API 23 and later a missing camera permission is requested with REQUEST_CAMERA, and
        // the answer arrives in onRequestPermissionsResult. Older versions grant permissions at
        // install, so nothing is requested there.
        if (ContextCompat.checkSelfPermission(MicroblinkSDK.getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            //Do Nothing
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
        // The scan fragment is shown whatever the permission state is; on a denial,
        // onRequestPermissionsResult swaps it for the manual fragment.
        Fragment fragment = new ScanEntryTabsFragment();
        addCenterFragments(fragment);


        try{
            // Sign in again with the stored credentials, decrypting the stored password
            boolean storedUserInMem = sharedPreferences.getBoolean("storedUserInMem",false);
            // A missing key reads as an empty string, and a missing stored-user flag reads as
            // false, which skips the sign-in.
            String userName = sharedPreferences.getString("storedName_auto","");
            String password = sharedPreferences.getString("storedPSWD_auto","");
            String salt = sharedPreferences.getString("storedSalt","");

            Log.d("EnterMainTabs,","Enter user info " +userName+"\nstored"+
                    storedUserInMem);

            if (storedUserInMem) {
                JsonObject jsonAccountInfo = new JsonObject();
                JsonObject jsonCredentials = new JsonObject();
                String passwordSession = "SESSION_KEY_PASSWORD_PLACEHOLDER";
                // The decryption key is derived from a fixed passphrase together with the stored
                // salt, so the saved salt must be the one used when the password was encrypted.
                AESCrypt.SecretKeys sKey = AESCrypt.generateKeyFromPassword(passwordSession, salt);

                // The stored password string is parsed into cipher text, IV and MAC, then
                // decrypted with the derived key.
                AESCrypt.CipherTextIvMac cipherTextIvMac = new AESCrypt.CipherTextIvMac(password);
                password = AESCrypt.decryptString(cipherTextIvMac, sKey);
                jsonCredentials.addProperty("USERNAME", userName);
                jsonCredentials.addProperty("PASSWORD", password);
                jsonAccountInfo.addProperty("siteId", "35");
                jsonAccountInfo.addProperty("clientId", "SolSet2ndChancePortal");
                jsonAccountInfo.add("resourceOwnerCredentials", jsonCredentials);

                // This local variable shadows the mActivity field and holds the current activity
                // cast to BaseActivity_v1.
                BaseActivity_v1 mActivity = ((BaseActivity_v1) getActivity());
                LoginNetworkCalls loginNetworkCalls = new LoginNetworkCalls(mActivity);
                loginNetworkCalls.createLoginCall(jsonCredentials,0, mActivity,false);

                boolean congrats = sharedPreferences.getBoolean("congratsCheck",false);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        secondChanceMainTabs.addOnTabSelectedListener (new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int tabPosition = tab.getPosition();
                Fragment fragment = null;

                switch (tabPosition) {
                    case 0:
                        // Picking the scan tab without the camera permission shows the manual
                        // fragment with the manual icon active, and requests the permission again;
                        // a grant later switches back through onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(MicroblinkSDK.getApplicationContext(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            fragment = new ScanEntryTabsFragment();
                            ScanTab.setIcon(getResources().getDrawable(R.drawable.ic_tabs_camera));
                            ManualTab.setIcon(getResources().getDrawable(R.drawable.ic_manual_entry_dark));

                        }else {
                            fragment = new ManualEntryTabsMainFragment();
                            ScanTab.setIcon(getResources().getDrawable(R.drawable.ic_tabs_camera_dark));
                            ManualTab.setIcon(getResources().getDrawable(R.drawable.ic_manual_entry));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(
                                        new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CAMERA);
                            }
                        }



                        break;
                    case 1:
                        fragment = new ManualEntryTabsMainFragment();
                        ScanTab.setIcon(getResources().getDrawable(R.drawable.ic_tabs_camera_dark));
                        ManualTab.setIcon(getResources().getDrawable(R.drawable.ic_manual_entry));
                        break;
                }
                addCenterFragments(fragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab rebuilds its fragment. The scan tab always gets a scan
                // fragment at this point, and the permission is only requested alongside it.
                int tabPosition = tab.getPosition();
                Fragment fragment = null;

                switch (tabPosition) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(MicroblinkSDK.getApplicationContext(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            //Do Nothing
                        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA);
                        }
                        fragment = new ScanEntryTabsFragment();
                        break;
                    case 1:
                      fragment = new ManualEntryTabsMainFragment();
                        break;
                }

                addCenterFragments(fragment);
            }
        });
        return view;
    }



    /**
     * Removal and addition are committed in two separate transactions. The add uses commit(), so
     * this must run before the activity saves its state, and it needs getActivity() to be non-null
     * because the activity's fragment manager is used.
     */
    private void addCenterFragments(Fragment fragment) {
        removeActiveCenterFragments();
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.secondchance_frame_manual_main, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // After each call the list holds only the fragment just added, which is what the next call
        // or onDestroy will remove.
        activeCenterFragments.add(fragment);
        fragmentTransaction.commit();
    }

    private void removeActiveCenterFragments() {
        // This does nothing when the list is empty, as on the first call from onCreateView.
        if (activeCenterFragments.size() > 0) {
            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            for (Fragment mFragment : activeCenterFragments) {
                fragmentTransaction.remove(mFragment);
            }
            activeCenterFragments.clear();
            fragmentTransaction.commitAllowingStateLoss();

        }
    }
    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult does not check
     * requestCode, so it treats every result as this request.
     */
    private static final int REQUEST_CAMERA = 99;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        FragmentTransaction fTrans = getFragmentManager().beginTransaction();
        Fragment fragment;
        try {
            // A cancelled request can return an empty grantResults array; indexing it throws, and
            // the catch prints the error and leaves the tabs unchanged.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                fragment = new ScanEntryTabsFragment();
                ScanTab.setIcon(getResources().getDrawable(R.drawable.ic_tabs_camera));
                ManualTab.setIcon(getResources().getDrawable(R.drawable.ic_manual_entry_dark));
                // Selecting a tab that is not already selected also fires onTabSelected, which
                // adds its own fragment. The addCenterFragments call that follows then removes it
                // and adds this one, so only one fragment remains in the frame.
                secondChanceMainTabs.selectTab(ScanTab);
                addCenterFragments(fragment);
            }else {
                fragment = new ManualEntryTabsMainFragment();
                ScanTab.setIcon(getResources().getDrawable(R.drawable.ic_tabs_camera_dark));
                ManualTab.setIcon(getResources().getDrawable(R.drawable.ic_manual_entry));
                secondChanceMainTabs.selectTab(ManualTab);
                addCenterFragments(fragment);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    public void onResume() {
        super.onResume();

        BaseActivity_v1.changeToolBarName("2nd Chance");
        // A status of 403 from usersigninStatus is handled as an expired session and triggers the
        // warning dialog.
        UserSessionManager userSession = new UserSessionManager(1,getContext());
        int userSignInStatus = userSession.usersigninStatus(getContext());
        if (userSignInStatus==403){
            dialoginflator("Warning","Your session has expired. Please sign in again.",R.drawable.ic_warning);
        }
    }

    /**
     * The dialog's only button sends the activity to the draw games fragment. Any exception, for
     * example when no activity is attached, is printed and no dialog is shown.
     */
    public void dialoginflator(String title,String message, Integer icon){

        try{
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setIcon(icon);
            alertDialogBuilder
                    .setMessage(message)
                    .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            ((BaseActivity_v1) mActivity).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
                        }
                    });

            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        switch(id) {
            // Only the info item is handled here; every other item id goes to the default
            // handling.
            case R.id.menu_info:
                Log.d(TAG,"Inside Menu CLick");
                fullScreenDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hide filter and refresh, show info
        menu.findItem(R.id.menu_filter).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_info).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so that items from the activity or from earlier
        // fragments are not duplicated.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void fullScreenDialog(){
        // The activity's timer is stopped before the dialog opens; the dialog is cancelable and
        // receives is2ndChance true and isDrawGames false as arguments.
        activity.timerStop();
        FullScreenDialogs dialog = new FullScreenDialogs();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDrawGames", false);
        bundle.putBoolean("is2ndChance", true);
        dialog.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialog.setCancelable(true);
        dialog.show(ft, "FullScreenDialog" );
    }


}
