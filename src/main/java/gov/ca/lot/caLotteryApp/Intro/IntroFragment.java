/*
 * Runs a six-step intro in a single view, drawing each new step when Next is pressed rather than
 * paging. screenIndex holds the step to draw next: setNextScreen shows that step's text, image,
 * background colour and dot indicator, then advances the index. On the last step Next becomes Done
 * and its listener is replaced so it opens the draw games screen, which Skip also does from any
 * earlier step. A "sawIntroScreens" flag saved through SharedPreferenceRecorder is set to false
 * when the view is created and to true on Skip or on reaching the last step.
 */
package gov.ca.lot.caLotteryApp.Intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.SharedPreferenceRecorder;

public class IntroFragment extends Fragment {

    Button next, skip;
    public TextView txb, txs;
    TabLayout tbl;
    public RelativeLayout rl, firstText, secondText;
    public ImageView im, imdot1, imdot2, imdot3, imdot4, imdot5, imdot6, imArrow, imFirst;
    SharedPreferenceRecorder recorder;

    /**
     * Starts at 0 and rises by one on each call up to 5, where it stays. Case 5 replaces the Next
     * listener, so it runs at most once per view.
     */
    int screenIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.intro_pager, container, false);

        (getActivity()).getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Collapses any expanded action view on the activity's shared static toolbar before the
        // intro is shown.
        BaseActivity_v1.toolbar.collapseActionView();

        this.txb = view.findViewById(R.id.intro_text_big);
        this.txs = view.findViewById(R.id.intro_text_small);
        this.im = view.findViewById(R.id.introimages);
        this.imFirst = view.findViewById(R.id.image_first);
        this.imArrow = view.findViewById(R.id.side_arrow);
        this.imdot1 = view.findViewById(R.id.imageView1);
        this.imdot2 = view.findViewById(R.id.imageView2);
        this.imdot3 = view.findViewById(R.id.imageView3);
        this.imdot4 = view.findViewById(R.id.imageView4);
        this.imdot5 = view.findViewById(R.id.imageView5);
        this.imdot6 = view.findViewById(R.id.imageView6);
        this.firstText = view.findViewById(R.id.text_relative_first);
        this.secondText = view.findViewById(R.id.text_relative);
        this.tbl = view.findViewById(R.id.tabDots);
        this.next = view.findViewById(R.id.button_next);
        this.skip = view.findViewById(R.id.button_skip);
        this.rl = view.findViewById(R.id.introPagerLin);
        // Sets the first step's colour up front; case 0 sets the same colour again.
        this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_1));

        ((BaseActivity_v1) getActivity()).hideFloatingActionButton();

        // Created before the listeners below, which write through it.
        this.recorder = new SharedPreferenceRecorder(getContext());

        // Resets the flag each time the view is created, so within this fragment it becomes true
        // only through Skip or the last step.
        this.recorder.savePreferencesB("sawIntroScreens",false); //Initial sharedPreference: False = no

        // Gives the buttons fixed descriptions for accessibility services; Next's description
        // changes to Intro_Done_Button on the last step.
        skip.setContentDescription("Intro_Skip_Button");
        next.setContentDescription("Intro_Next_Button");

        // Skip records the intro as seen before navigating; it is available on every step except
        // the last, where it is hidden.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.savePreferencesB("sawIntroScreens",true); //Skipping: = Yes

                ((BaseActivity_v1) getActivity()).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
            }
        });

        // This listener is replaced in case 5, so Next calls setNextScreen only until the final
        // step is drawn.
        this.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextScreen();
            }
        });

        // Draws step 0 at once and leaves screenIndex at 1, so the first Next press shows step 1.
        setNextScreen();

        return view;
    }

    /**
     * Draws the step named by screenIndex and then advances it. Each case sets all six dots so
     * that only the dot at the step's position shows tab_indicator_selected. For example, with
     * screenIndex 3 it shows the third-screen strings and image, intro_background_3 and the fourth
     * dot, then sets screenIndex to 4.
     */
    private void setNextScreen() {

        switch (this.screenIndex) {
            // Step 0 uses the separate first text block and imFirst, and hides the shared image
            // view that later steps use.
            case 0:
                this.firstText.setVisibility(View.VISIBLE);
                this.secondText.setVisibility(View.GONE);
                this.imFirst.setImageDrawable(getResources().getDrawable(R.drawable.intro_display));
                this.im.setVisibility(View.GONE);
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_1));
                this.screenIndex = 1;
                break;

            // Switches from the first layout to the shared text and image views; cases 2 to 5 rely
            // on these visibility changes and only swap text, image, colour and dots.
            case 1:
                this.firstText.setVisibility(View.GONE);
                this.secondText.setVisibility(View.VISIBLE);
                this.im.setVisibility(View.VISIBLE);
                this.imFirst.setVisibility(View.GONE);
                this.txb.setText(R.string.intro_first_screen_big);
                this.txs.setText(R.string.intro_first_screen_small);
                this.im.setImageDrawable(getResources().getDrawable(R.drawable.intro_screen_1));
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_1));
                this.screenIndex = 2;
                break;

            // From here on the text and image views are already visible from step 1, so only their
            // contents change.
            case 2:
                this.txb.setText(R.string.intro_second_screen_big);
                this.txs.setText(R.string.intro_second_screen_small);
                this.im.setImageDrawable(getResources().getDrawable(R.drawable.intro_screen_2));
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_2));
                this.screenIndex = 3;
                break;

            case 3:
                this.txb.setText(R.string.intro_third_screen_big);
                this.txs.setText(R.string.intro_third_screen_small);
                this.im.setImageDrawable(getResources().getDrawable(R.drawable.intro_screen_3));
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_3));
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.screenIndex = 4;
                break;

            case 4:
                this.txb.setText(R.string.intro_four_screen_big);
                this.txs.setText(R.string.intro_four_screen_small);
                this.im.setImageDrawable(getResources().getDrawable(R.drawable.intro_screen_4));
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_4));
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.screenIndex = 5;
                break;

            // The last step hides the side arrow and Skip, relabels Next as Done, records the
            // intro as seen, and swaps the Next listener so a press opens the draw games screen
            // instead of calling this method again.
            case 5:
                this.txb.setText(R.string.intro_five_screen_big);
                this.txs.setText(R.string.intro_five_screen_small);
                this.im.setImageDrawable(getResources().getDrawable(R.drawable.intro_screen_5));
                this.imArrow.setVisibility(View.GONE);
                this.rl.setBackgroundColor(getResources().getColor(R.color.intro_background_5));
                this.imdot1.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot2.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot3.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot4.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot5.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator));
                this.imdot6.setImageDrawable(getResources().getDrawable(R.drawable.tab_indicator_selected));
                // INVISIBLE keeps Skip's space in the layout, so the Done button does not shift.
                this.skip.setVisibility(View.INVISIBLE);
                this.next.setText("Done");
                this.next.setContentDescription("Intro_Done_Button");
                // Saved when the last step is drawn, not when Done is pressed, so leaving from
                // this step any other way still counts as having seen the intro.
                this.recorder.savePreferencesB("sawIntroScreens",true);
                this.next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity_v1) getActivity()).selectFragmentToDisplay(BaseActivity_v1.DrawerFragments.DRAW_GAMES);
                    }
                });
                break;
            // Not reached in normal use, since screenIndex only takes values 0 to 5.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
