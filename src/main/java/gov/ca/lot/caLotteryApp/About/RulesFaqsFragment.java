/*
 * Shows a grid of help buttons, covering how-to-play, rules and FAQ pages for several games plus
 * two scan videos, and opens each one in ViewPDFActivity. Every button routes to onClick, which
 * builds an intent whose "URL-fq" extra is the base FAQ URL from Konstants followed by a page
 * slug, adds a "TITLE", logs a screen name and starts the activity. The layout view is held in a
 * static field, set in onCreateView and released in onDestroyView. onPrepareOptionsMenu hides the
 * host menu's items for this screen, and onResume sets the toolbar title.
 */
package gov.ca.lot.caLotteryApp.About;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;
import gov.ca.lot.caLotteryApp.Services.ViewPDFActivity;

import java.util.Calendar;

public class RulesFaqsFragment extends Fragment implements View.OnClickListener {
	private static String pdfURLconverter = "http://docs.google.com/gview?embedded=true&url=";
	public String FAQS = "FAQs";
	public String HOWTOSCANFAQS = "How to Scan FAQs";
	public String RULES = "Official Rules";
	public String HOWTOPLAY = "How to Play ";
	public String HOWTOSCAN = "How to Scan Video";
	private static final String TAG = "HowtoPlayFragment";
	/**
	 * Held statically, so onDestroyView detaches it from its parent and lets it go.
	 */
	private static View view;
	public static boolean comingfromFragment = false;
	private static final String SCREEN_TITLE = "Rules and FAQs";
	private Activity mActivity;

	/**
	 * initial component setup
	 * @param inflater Inflates an XML layout to instantiate View objects
	 * @param container parent view the layout is inflated against
	 * @param savedInstanceState previously saved state, if any
	 * @return the inflated rules and FAQs view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.rules_and_faqs, container, false);
		final TextView set_Copyright_msg = (TextView) view.findViewById(R.id.copyright);
		String current_year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		// String.replace swaps every occurrence, so a resource with the token twice gets the year
		// twice. The year comes from the device clock.
		String full_copyright_msg = getResources().getString(R.string.copyright).replace("YEAR", current_year);
		set_Copyright_msg.setText(full_copyright_msg);

		Button second_chance_video = (Button) view.findViewById(R.id.howtoplay_second_chance_video);
		Button check_ticket_video = (Button) view.findViewById(R.id.howtoplay_check_ticket_video);
		Button scanning_faqs = (Button) view.findViewById(R.id.howtoplay_scanning_faq);
		Button scratchers_play = (Button) view.findViewById(R.id.howtoplay_scratchers_play);
		Button scratchers_rules = (Button) view.findViewById(R.id.howtoplay_scratcher_rules);
		Button scratchers_faqs = (Button) view.findViewById(R.id.howtoplay_scratcher_faq);
		Button superlotto_play = (Button) view.findViewById(R.id.howtoplay_superlotto_play);
		Button superlotto_rules = (Button) view.findViewById(R.id.howto_play_superlotto_rules);
		Button superlotto_faq = (Button) view.findViewById(R.id.howto_play_superlotto_faqs);
		Button fan5_play = (Button) view.findViewById(R.id.howtoplay_fan5_play);
		Button fan5_rules = (Button) view.findViewById(R.id.howtoplay_fan5_rules);
		Button fan5_faqs = (Button) view.findViewById(R.id.howtoplay_fan5_faq);

		// All twelve buttons share this fragment as their listener, and onClick tells them apart
		// by view id.
		scanning_faqs.setOnClickListener(this);
		second_chance_video.setOnClickListener(this);
		check_ticket_video.setOnClickListener(this);
		scratchers_play.setOnClickListener(this);
		scratchers_rules.setOnClickListener(this);
		scratchers_faqs.setOnClickListener(this);
		superlotto_play.setOnClickListener(this);
		superlotto_rules.setOnClickListener(this);
		superlotto_faq.setOnClickListener(this);
		fan5_play.setOnClickListener(this);
		fan5_rules.setOnClickListener(this);
		fan5_faqs.setOnClickListener(this);
		return view;
	}

	/**
	 * Detaches the shared view from its parent when the view is destroyed
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			// Only this view leaves the parent; a next screen's view there stays.
			if (parent != null)
				parent.removeView(view);
		}
		// Clearing the static field stops it from keeping the view, and the context it holds,
		// after the view is gone.
		view = null;
	}
/**
 * Hides the menu items that don't apply to this screen
 * @param menu - Contains items in the Menu definition will look as part of the action bar
 */

@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setHasOptionsMenu(true);
        // findItem returns null for an id the menu lacks, so the host menu must define all five of
        // these ids or the setVisible calls below throw.
        MenuItem info = menu.findItem(R.id.menu_info);
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        MenuItem filter = menu.findItem(R.id.menu_filter);
        MenuItem menu_list = menu.findItem(R.id.menu_list);
        MenuItem menu_map = menu.findItem(R.id.menu_map);
        info.setVisible(false);
        refresh.setVisible(false);
        filter.setVisible(false);
        menu_list.setVisible(false);
        menu_map.setVisible(false);
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	/**
	 * Tracks the screen name and sets the toolbar title
	 */
	@Override
	public void onResume() {
		super.onResume();

		// mActivity is the context stored in onAttach, or null if the host was not an Activity.
		Analytics.INSTANCE.trackScreenName(mActivity, SCREEN_TITLE);

		// Casts the host to BaseActivity_v1; any other host throws ClassCastException here.
		BaseActivity_v1 mainScreen = (BaseActivity_v1) getActivity();
		mainScreen.changeToolBarName("Rules & FAQs");
	}
/**
 * Consumes the list image item, other items go to the default handling
 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.list_image:
				// Returning true marks the item as handled, so it is not passed on to other
				// handlers; nothing else happens for it.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

/**
 * Method to open ViewPDFActivity with the page of the clicked button
 * @param v the clicked button in RulesFaqsFragment screen
 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		Bundle bundle = new Bundle();
		Intent intent = new Intent(getActivity(), ViewPDFActivity.class);

		// Each slug is appended with no separator, so the target URL is exactly this base string
		// followed by the slug. The base is read again on every click.
		String base_url_pws_faq = Konstants.getBase_url_pws_faq();

		// Every matched case follows the same order: set the URL and title extras, log a screen
		// name, then start ViewPDFActivity.
		switch (v.getId()) {
			case R.id.howtoplay_scanning_faq:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-hts-faqs");
				intent.putExtra("TITLE", HOWTOSCANFAQS);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_second_chance_video:
				intent.putExtra("URL-fq", base_url_pws_faq + "mobile-video2");
				// This title is a literal rather than one of the constant fields, while the screen
				// name logged below is HOWTOSCAN.
				intent.putExtra("TITLE", "2nd Chance Scan Video");
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCAN);
				startActivity(intent);
				break;
			case R.id.howtoplay_check_ticket_video:
				intent.putExtra("URL-fq", base_url_pws_faq + "mobile-video4");
				intent.putExtra("TITLE", "Check-A-Ticket Scan Video");
				Analytics.INSTANCE.trackScreenName(mActivity, "Check-A-Ticket Video");
				startActivity(intent);
				break;
			case R.id.howtoplay_scratchers_play:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-scratch-2nd-htp");
				intent.putExtra("TITLE", HOWTOPLAY);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_scratcher_rules:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-scratch-2nd-rules");
				intent.putExtra("TITLE", RULES);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_scratcher_faq:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-scratch-2nd-faqs");
				intent.putExtra("TITLE", FAQS);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;

			case R.id.howtoplay_superlotto_play:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-slp-2nd-htp");
				intent.putExtra("TITLE", HOWTOPLAY);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howto_play_superlotto_rules:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-slp-2nd-rules");
				intent.putExtra("TITLE", RULES);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howto_play_superlotto_faqs:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-slp-2nd-faqs");
				intent.putExtra("TITLE", FAQS);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_fan5_play:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-fant5-2nd-htp");
				intent.putExtra("TITLE", HOWTOPLAY);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_fan5_rules:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-fant5-2nd-rules");
				intent.putExtra("TITLE", RULES);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			case R.id.howtoplay_fan5_faq:
				intent.putExtra("URL-fq", base_url_pws_faq + "app-fant5-2nd-faqs");
				intent.putExtra("TITLE", FAQS);
				Analytics.INSTANCE.trackScreenName(mActivity, HOWTOSCANFAQS);
				startActivity(intent);
				break;
			// An id not listed above is only logged; no activity is started.
			default:
				Log.i(TAG, "Unknown: " + v.getId());
				break;
		}
	}
}
