/*
 * Settings screen where the user turns push notifications for winning numbers on or off, for each
 * lottery game or for all games at once. Eight switches mirror boolean flags in shared
 * preferences. checkAndSetNotificationStatus loads the flags into the Boolean fields, and
 * setToggleStatus then sets the switches and decides whether they respond. A toggle goes to
 * onCheckedChanged, which saves flags through the recorder, subscribes or unsubscribes Firebase
 * Messaging topics, and then runs the load-and-set step again. onCreate must bind the switches and
 * read the topic array before that first step, and onResume repeats the step when the user comes
 * back.
 */
package gov.ca.lot.caLotteryApp.ControlPanel;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.SharedPreferenceRecorder;

import java.util.ArrayList;
import java.util.List;

public class ControlPanelWinningNumbers extends BaseActivity_v1 implements
       View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = "ControlPanelFragment_NUMBERS";
	
	
	/**
	 * Default preferences, read on every refresh of the switches; flags are written through
	 * recorder instead.
	 */
	SharedPreferences sharedPref;
	
	private List<Fragment> activeCenterFragments = new ArrayList<Fragment>();
	private FragmentTransaction fragmentTransaction;
	
	private	View view;
	
	//register for notifications
	SwitchCompat powerBall, megaMillions,superLottoPlus, fantasyFive, dailyDerby, daily4, daily3, allNumbers;
	/**
	 * Topic names from the notificationsNumbers string array; the all-numbers switch subscribes or
	 * unsubscribes every entry, whatever the single-game flags hold.
	 */
	String[] allNumbersNotifications;
	/**
	 * Snapshot of the stored flags, filled by checkAndSetNotificationStatus and used right after
	 * by setToggleStatus; a missing key reads as false, so with nothing stored every switch starts
	 * off.
	 */
	Boolean SpowerBall, SmegaMillions, SsuperLottoPlus, SfantasyFive,SdailyDerby,Sdaily4,Sdaily3, SallNumbers;
	SharedPreferenceRecorder recorder;
	
	@Override
	/**
	 *  Manage on creation of this view
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent and then inserted at index 0, so the control panel becomes the
		// drawer's first child.
		view = inflater.inflate(R.layout.control_panel, null, false);
		drawer.addView(view, 0);
		
		
		
		changeToolBarName("Winning Numbers");
	
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationContentDescription("BACK");
		// The toolbar's navigation arrow behaves like the system back button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Control Panel", "trying to navigate away from Winning Numbers Configs");
				onBackPressed();
			}
		});
		
		sharedPref =
				PreferenceManager.getDefaultSharedPreferences(this);
		recorder = new SharedPreferenceRecorder(this);
		
		//configure each button and its contents
		powerBall = (SwitchCompat) view.findViewById(R.id.notification_powerball_numbers);
		megaMillions = (SwitchCompat) view.findViewById(R.id.notification_mega_millions_numbers);
		superLottoPlus = (SwitchCompat) view.findViewById(R.id.notification_super_numbers);
		fantasyFive = (SwitchCompat) view.findViewById(R.id.notification_fantasy_numbers);
		dailyDerby = (SwitchCompat) view.findViewById(R.id.notification_daily_derby_numbers);
		daily4 = (SwitchCompat) view.findViewById(R.id.notification_daily_four_numbers);
		daily3 = (SwitchCompat) view.findViewById(R.id.notification_daily_three_numbers);
		allNumbers = (SwitchCompat) view.findViewById(R.id.notification_all_winning_numbers);
		
		// Read before listeners are attached, because a toggle of the all switch iterates this
		// array.
		allNumbersNotifications = getResources().getStringArray(R.array.notificationsNumbers);
		
		hideFloatingActionButton();
		
		// The channel is created before the status check; on API levels below 26 this step does
		// nothing.
		createWinningNumbersChannel();
		
		// First refresh of the switches; onResume runs it again straight after onCreate, so the
		// flags are read twice when the screen first appears.
		checkAndSetNotificationStatus();
		
		setContentDesc();
		
	}
	
	/**
	 * Checks the notification settings again, which the user may have changed in the system
	 * settings while away from this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkAndSetNotificationStatus();
	}
	
	/**
	 * Content descriptions for the notification switches
	 */
	private void setContentDesc()
	{
		
		powerBall.setContentDescription("Powerball Switch");
		megaMillions.setContentDescription("Mega Millions Switch");
		superLottoPlus.setContentDescription("SuperLotto Plus Switch");
		fantasyFive.setContentDescription("Fantasy 5 Switch");
		dailyDerby.setContentDescription("Daily Derby Switch");
		daily4.setContentDescription("Daily 4 Switch");
		daily3.setContentDescription("Daily 3 Switch");
		allNumbers.setContentDescription("Winning Numbers Switch");
		
		
	}
	
	/**
	 *  check to see which notifications are off and which are on and set the buttons to reflect that
	 */
	private void checkAndSetNotificationStatus()
	{
		// The keys are spelled "notifcation" and must match the keys written in onCheckedChanged
		// exactly; a mismatch would leave a switch stuck at its default of false.
		SpowerBall = sharedPref.getBoolean("notifcationPowerball", false);
		SmegaMillions = sharedPref.getBoolean("notifcationMega",false);
		SsuperLottoPlus = sharedPref.getBoolean("notifcationSuper",false);
		SfantasyFive = sharedPref.getBoolean("notifcationFantasy",false);
		SdailyDerby = sharedPref.getBoolean("notifcationDailyDerby", false);
		Sdaily4 = sharedPref.getBoolean("notifcationDailyFour", false);
		Sdaily3 = sharedPref.getBoolean("notifcationDailyThree", false);
		SallNumbers = sharedPref.getBoolean("notifcationNumbersAll", false);
		
		setToggleStatus();
		
		
	}
	
	/**
	 * set the status and listeners for the buttons
	 */
	private void setToggleStatus()
	{
		
		// Listeners are detached first because setChecked fires OnCheckedChangeListener when the
		// state changes. Without this, setting a switch would save flags and resubscribe topics,
		// then come back here through onCheckedChanged.
		powerBall.setOnCheckedChangeListener(null);
		megaMillions.setOnCheckedChangeListener(null);
		superLottoPlus.setOnCheckedChangeListener(null);
		fantasyFive.setOnCheckedChangeListener(null);
		dailyDerby.setOnCheckedChangeListener(null);
		daily4.setOnCheckedChangeListener(null);
		daily3.setOnCheckedChangeListener(null);
		allNumbers.setOnCheckedChangeListener(null);
		
		powerBall.setChecked(SpowerBall);
		megaMillions.setChecked(SmegaMillions);
		superLottoPlus.setChecked(SsuperLottoPlus);
		fantasyFive.setChecked(SfantasyFive);
		dailyDerby.setChecked(SdailyDerby);
		daily4.setChecked(Sdaily4);
		daily3.setChecked(Sdaily3);
		allNumbers.setChecked(SallNumbers);


		// This checks the channel whose id is the literal "fcm_default_channel", not the resource
		// id used in createWinningNumbersChannel.
		Boolean channelEnabled = isNotificationChannelEnabled(this, "fcm_default_channel");

		Boolean appNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

		// Listeners return when either check passes, but the switches are enabled only when both
		// pass, so with one check failing the switches carry listeners yet stay greyed out.
		if (channelEnabled || appNotificationsEnabled){
			powerBall.setOnCheckedChangeListener(this);
			megaMillions.setOnCheckedChangeListener(this);
			superLottoPlus.setOnCheckedChangeListener(this);
			fantasyFive.setOnCheckedChangeListener(this);
			dailyDerby.setOnCheckedChangeListener(this);
			daily4.setOnCheckedChangeListener(this);
			daily3.setOnCheckedChangeListener(this);
			allNumbers.setOnCheckedChangeListener(this);
		}

		// The switches are enabled only while both checks pass. onResume runs this again, so
		// turning notifications on in the system settings enables them on return.
		boolean on = channelEnabled && appNotificationsEnabled;
		powerBall.setEnabled(on);
		megaMillions.setEnabled(on);
		superLottoPlus.setEnabled(on);
		fantasyFive.setEnabled(on);
		dailyDerby.setEnabled(on);
		daily4.setEnabled(on);
		daily3.setEnabled(on);
		allNumbers.setEnabled(on);

	}
	
	/**
	 * create the notification channel for winning numbers
	 */
	private void createWinningNumbersChannel()
	{
		
		// Notification channels exist only from API 26, so older versions skip this. The id comes
		// from a string resource and the importance is low, so notifications on this channel make
		// no sound. Repeating the call on each onCreate keeps an existing channel along with the
		// user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create channel to show notifications.
			String channelId  = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.notification_channel_name_winning_numbers);
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_LOW));
		}
		
		
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// Dispatches on the view id of the toggled switch; an id not listed changes nothing except
		// the refresh at the end.
		int id = button.getId();
		switch(id)
		{
			
			case R.id.notification_powerball_numbers:
				// Turning one game on also sets the all-numbers flag, so after the refresh the all
				// switch shows on too; turning a game off leaves the all flag as it is. For
				// example, enabling only Daily 3 stores notifcationDailyThree and
				// notifcationNumbersAll as true and subscribes winningNumbersDaily3 alone.
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationPowerball",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersPowerball");
				}
				else
				{
					recorder.savePreferencesB("notifcationPowerball",false);
					fireBaseUnsubscribeForTopic("winningNumbersPowerball");
				}
				break;
			case R.id.notification_mega_millions_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationMega",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersMegaMillions");
				}
				else
				{
					recorder.savePreferencesB("notifcationMega",false);
					fireBaseUnsubscribeForTopic("winningNumbersMegaMillions");
				}
				break;
			case R.id.notification_super_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationSuper",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersSuperLottoPlus");
				}
				else
				{
					recorder.savePreferencesB("notifcationSuper",false);
					fireBaseUnsubscribeForTopic("winningNumbersSuperLottoPlus");
				}
				break;
			case R.id.notification_fantasy_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationFantasy",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersFantasy5");
				}
				else
				{
					recorder.savePreferencesB("notifcationFantasy",false);
					fireBaseUnsubscribeForTopic("winningNumbersFantasy5");
				}
				break;
			case R.id.notification_daily_derby_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationDailyDerby",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersDailyDerby");
				}
				else
				{
					recorder.savePreferencesB("notifcationDailyDerby",false);
					fireBaseUnsubscribeForTopic("winningNumbersDailyDerby");
				}
				break;
			case R.id.notification_daily_four_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationDailyFour",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersDaily4");
				}
				else
				{
					recorder.savePreferencesB("notifcationDailyFour",false);
					fireBaseUnsubscribeForTopic("winningNumbersDaily4");
				}
				break;
			case R.id.notification_daily_three_numbers:
				if(button.isChecked())
				{
					recorder.savePreferencesB("notifcationDailyThree",true);
					recorder.savePreferencesB("notifcationNumbersAll",true);
					fireBaseSignUpForTopic("winningNumbersDaily3");
				}
				else
				{
					recorder.savePreferencesB("notifcationDailyThree",false);
					fireBaseUnsubscribeForTopic("winningNumbersDaily3");
				}
				break;
			// The all switch works on every topic listed in allNumbersNotifications rather than on
			// the single topics named in the cases above.
			case R.id.notification_all_winning_numbers:
				if(button.isChecked())
				{
					// Turning the all switch on sets only the all flag; the single-game flags keep
					// their values, so those switches do not change in the refresh.
					recorder.savePreferencesB("notifcationNumbersAll",true);
					
					for(String topic:allNumbersNotifications)
					{
						System.out.println(topic);
						fireBaseSignUpForTopic(topic);
						
					}
				}
				else
				{
					recorder.savePreferencesB("notifcationNumbersAll",false);
					
					for(String topic:allNumbersNotifications)
					{
						System.out.println(topic);
						fireBaseUnsubscribeForTopic(topic);
						
					}
					
					
					// Turning the all switch off clears every single-game flag as well, so the
					// refresh shows every switch off.
					recorder.savePreferencesB("notifcationPowerball", false);
					recorder.savePreferencesB("notifcationMega", false);
					recorder.savePreferencesB("notifcationSuper", false);
					recorder.savePreferencesB("notifcationFantasy", false);
					recorder.savePreferencesB("notifcationDailyDerby", false);
					recorder.savePreferencesB("notifcationDailyFour", false);
					recorder.savePreferencesB("notifcationDailyThree", false);
					recorder.savePreferencesB("notifcationNumbersAll", false);
				}
				break;
		}
		
		// Refreshes the switches from preferences so they show what the case above stored,
		// including the all switch when a single game changed it as a side effect.
		checkAndSetNotificationStatus();
		
	}
	
	/**
	 * used to unsubscribe to a topic on firebase
	 * @param topic the topic name
	 */
	private void fireBaseUnsubscribeForTopic(final String topic)
	{
		
		// Runs asynchronously: the flag is already saved before this returns, and the result is
		// only logged. A failed unsubscribe therefore leaves the switch off with no retry.
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						String msg = getString(R.string.msg_subscribed_default);
						if (!task.isSuccessful()) {
							msg = getString(R.string.msg_subscribe_failed_default);
						}
						Log.d("unsubscribe", msg + topic);
					}
				});
	}


	/**
	 * used to subscribe to a topic on firebase
	 * @param topic the topic name
	 */
	@Override
	public void fireBaseSignUpForTopic(final String topic)
	{
		
		// Overrides the base activity's method of the same name. As with the unsubscribe path, the
		// outcome is only logged, so a failed subscription still leaves the switch and its flag
		// on.
		FirebaseMessaging.getInstance().subscribeToTopic(topic)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						String msg = getString(R.string.msg_subscribed_default);
						if (!task.isSuccessful()) {
							msg = getString(R.string.msg_subscribe_failed_default);
						}
						Log.d("signup", msg + topic);
					}
				});
	}
	
	/**
	 * Required by View.OnClickListener; clicks do nothing here, and toggles are handled in
	 * onCheckedChanged.
	 */
	@Override
	public void onClick(View view) {
	}


}
