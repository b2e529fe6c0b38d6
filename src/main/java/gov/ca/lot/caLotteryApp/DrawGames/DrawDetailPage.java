/*
 * Shows one page of a draw game's results: a spinner of recent and past draws, the winning numbers
 * or derby placings, and a prize table. Daily 3 pages show two draws by adding a second copy of
 * the same layout. onCreateView inflates the layout and caches its views. onActivityCreated reads
 * the game from the host activity's intent, works out which draws this page covers, and calls
 * update, which fills the logo, spinner, numbers and prizes. The page index from newInstance is
 * the shared state that maps between spinner positions, draw indexes and page indexes. Picking a
 * spinner entry asks the host, through SelectDrawListener, to switch pages, then puts the spinner
 * back on this page's own entry.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.ImageCacheManager;
import gov.ca.lot.caLotteryApp.Services.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * DrawDetailPage is a class that contains the layout for a Draw Game detail page.
 * This is a spinner containing past draw games, data on the bonus/title balls of the draw, and information
 * about the prizes associated with the current draw game
 */
public class DrawDetailPage extends Fragment implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "DrawDetailPage";
    /**
     * Game whose draws fill this page; list index 0 is the most recent draw, which setPastDraws
     * lists under "Recent Draw".
     */
    private DrawGame drawGame;
    private View view;
    /**
     * List given to the adapter at creation; setPastDraws clears and refills this same list object
     * instead of making a new one, then notifies the adapter.
     */
    private ArrayList<SpinnerItem> items;
    private SpinnerAdapter adapter;
    /**
     * Set in onActivityCreated so that the first onItemSelected callback after setup clears it and
     * is otherwise ignored, instead of switching pages.
     */
    private boolean firstLoad;

    private RelativeLayout winningBallLayout;
    private ImageCacheManager imageCacher;

    /**
     * Kept from onCreateView so update can later inflate the Daily 3 second panel against the same
     * parent.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private Spinner spinner;
    /**
     * Second copy of draw_detail for Daily 3; null until update first sees a Daily 3 game with
     * more than one draw, and created only once after that.
     */
    private View secondPanel;

    private TextView winningNumbersLabel;
    private TextView drawsLabel;
    private View drawsLine;
    private View winningNumbersLine;
    private LinearLayout hotspotLayout;

    private LinearLayout prizeLayout;
    private TextView powerBallLogic;


    /**
     * Derby placings layout, which replaces the ball row for Daily Derby; setWinningBalls and
     * setDerbyWinningNumbers each show one of the two and hide the other.
     */
    private LinearLayout winningDerbyLayout;
    private TextView derby1;
    private TextView derby2;
    private TextView derby3;
    private TextView derbyRaceTime;

    /**
     * Dividers under prize rows 4 and 7, hidden for some games in onActivityCreated.
     */
    private View prizeDetail4_devider;
    private View prizeDetail7_devider;
    /**
     * Page index from the fragment arguments. For most games it is also the index of the draw
     * shown. For Daily 3 each page covers two draws, and their indexes come from
     * firstDrawGamePosition and secondDrawGamePosition.
     */
    private int drawDetailPosition;
    /**
     * Draw indexes for the two panels of a Daily 3 page, set only in onActivityCreated's Daily 3
     * branch; for other games they keep their default of 0.
     */
    private int firstDrawGamePosition;
    private int secondDrawGamePosition;
    /**
     * Ball texts of the main panel, with their ball images below; the sixth is kept out of sorting
     * in setWinningBalls and gets a per-game colour or image in setWinningNumbers.
     */
    private TextView b1;
    private TextView b2;
    private TextView b3;
    private TextView b4;
    private TextView b5;
    private TextView b6;

    /**
     * Views inside the Daily 3 second panel, assigned by initializeSecondPanel and null until
     * then, like the other daily_ fields.
     */
    private TextView daily_b1;
    private TextView daily_b2;
    private TextView daily_b3;

    private ImageView ib1;
    private ImageView ib2;
    private ImageView ib3;
    private ImageView ib4;
    private ImageView ib5;
    private ImageView ib6;

    /**
     * Nine prize rows of the main panel, each with title, amount and detail text; the matching
     * prizeSection layout shows or hides a whole row.
     */
    private TextView prizeTitle1;
    private TextView prizeTitle2;
    private TextView prizeTitle3;
    private TextView prizeTitle4;
    private TextView prizeTitle5;
    private TextView prizeTitle6;
    private TextView prizeTitle7;
    private TextView prizeTitle8;
    private TextView prizeTitle9;

    private TextView prizeAmount1;
    private TextView prizeAmount2;
    private TextView prizeAmount3;
    private TextView prizeAmount4;
    private TextView prizeAmount5;
    private TextView prizeAmount6;
    private TextView prizeAmount7;
    private TextView prizeAmount8;
    private TextView prizeAmount9;

    private TextView prizeDetail1;
    private TextView prizeDetail2;
    private TextView prizeDetail3;
    private TextView prizeDetail4;
    private TextView prizeDetail5;
    private TextView prizeDetail6;
    private TextView prizeDetail7;
    private TextView prizeDetail8;
    private TextView prizeDetail9;
    private ImageView logo;
    private TextView daily_prizeTitle1;
    private TextView daily_prizeTitle2;
    private TextView daily_prizeTitle3;
    private TextView daily_prizeTitle4;

    private TextView daily_prizeAmount1;
    private TextView daily_prizeAmount2;
    private TextView daily_prizeAmount3;
    private TextView daily_prizeAmount4;

    private TextView daily_prizeDetail1;
    private TextView daily_prizeDetail2;
    private TextView daily_prizeDetail3;
    private TextView daily_prizeDetail4;

    private RelativeLayout daily_prizeSection2;
    private RelativeLayout daily_prizeSection3;
    private RelativeLayout daily_prizeSection4;

    private RelativeLayout prizeSection1;
    private RelativeLayout prizeSection2;
    private RelativeLayout prizeSection3;
    private RelativeLayout prizeSection4;
    private RelativeLayout prizeSection5;
    private RelativeLayout prizeSection6;
    private RelativeLayout prizeSection7;
    private RelativeLayout prizeSection8;
    private RelativeLayout prizeSection9;

    /**
     * Title, subtitle and line that take the spinner's place on the second panel; null until
     * initializeSecondPanel runs.
     */
    private TextView second_draw_title;
    private TextView second_draw_subtitle;
    private View second_draw_line;

    /**
     * Host activity set in onAttach; it stays null if the activity does not implement
     * SelectDrawListener, because the cast failure is only logged.
     */
    private SelectDrawListener listener;



    /**
     * Implemented by the host activity to move to another page; position is a page index as
     * computed in onItemSelected, not a spinner position.
     */
    public interface SelectDrawListener {
        void changePage(int position);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // A host that does not implement the interface makes the cast throw ClassCastException; it
        // is caught and logged, so attaching still completes.
        try {
            listener = (SelectDrawListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Class does not implement SelectDrawListener to listen for draw selection from spinner", e);
        }
    }

    /**
     * Creates a page for the given page index, stored under "position" in the arguments, where
     * onCreateView reads it back.
     */
    static Fragment newInstance(int position) {
        DrawDetailPage drawDetailPage = new DrawDetailPage();

        // Supply current position as an argument.
        Bundle args = new Bundle();
        args.putInt("position", position);
        drawDetailPage.setArguments(args);

        return drawDetailPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to page 0, the page of the most recent draw.
        drawDetailPosition = getArguments() != null ? getArguments().getInt("position") : 0;

        this.inflater = inflater;
        this.container = container;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.draw_detail, container, false);
        view.setRotationY(180);

        // Used only by setLogo, to load the game image by game number.
        imageCacher = new ImageCacheManager(getActivity());

        //Find Game Image
        logo = view.findViewById(R.id.game_image);

        // Find Past Draws Spinner and create necessary variables for configuration
        spinner = view.findViewById(R.id.past_draws_spinner);
        // The adapter starts empty; setPastDraws fills items once onActivityCreated knows the
        // game, and this fragment handles the selections itself.
        items = new ArrayList<>();
        adapter = new SpinnerAdapter(getActivity(), items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        //Find Draw Bonus/Title Ball Layout Elements for Configuration
        winningNumbersLabel = view.findViewById(R.id.d_winNumLabel);
        drawsLabel = view.findViewById(R.id.d_drawsLabel);
        drawsLine = view.findViewById(R.id.d_drawsLine);
        winningNumbersLine = view.findViewById(R.id.d_winNumLine);
        winningBallLayout = view.findViewById(R.id.winning_ball_layout);
        b1 = view.findViewById(R.id.d_ball_1_text);
        b2 = view.findViewById(R.id.d_ball_2_text);
        b3 = view.findViewById(R.id.d_ball_3_text);
        b4 = view.findViewById(R.id.d_ball_4_text);
        b5 = view.findViewById(R.id.d_ball_5_text);
        b6 = view.findViewById(R.id.d_ball_6_text);

        ib1 = view.findViewById(R.id.d_ball_1_img);
        ib2 = view.findViewById(R.id.d_ball_2_img);
        ib3 = view.findViewById(R.id.d_ball_3_img);
        ib4 = view.findViewById(R.id.d_ball_4_img);
        ib5 = view.findViewById(R.id.d_ball_5_img);
        ib6 = view.findViewById(R.id.d_ball_6_img);

        winningDerbyLayout = view.findViewById(R.id.winning_derby_layout);
        derby1 = view.findViewById(R.id.d_1_derby_winning_text);
        derby2 = view.findViewById(R.id.d_2_derby_winning_text);
        derby3 = view.findViewById(R.id.d_3_derby_winning_text);
        derbyRaceTime = view.findViewById(R.id.d_4_derby_racetime_text);

        //Find Prize Section GUI Elements
        prizeLayout = view.findViewById(R.id.prize_layout);
        prizeTitle1 = view.findViewById(R.id.d_p_1_prize_name);
        prizeTitle2 = view.findViewById(R.id.d_p_2_prize_name);
        prizeTitle3 = view.findViewById(R.id.d_p_3_prize_name);
        prizeTitle4 = view.findViewById(R.id.d_p_4_prize_name);
        prizeTitle5 = view.findViewById(R.id.d_p_5_prize_name);
        prizeTitle6 = view.findViewById(R.id.d_p_6_prize_name);
        prizeTitle7 = view.findViewById(R.id.d_p_7_prize_name);
        prizeTitle8 = view.findViewById(R.id.d_p_8_prize_name);
        prizeTitle9 = view.findViewById(R.id.d_p_9_prize_name);

        prizeAmount1 = view.findViewById(R.id.d_p_1_prize);
        prizeAmount2 = view.findViewById(R.id.d_p_2_prize);
        prizeAmount3 = view.findViewById(R.id.d_p_3_prize);
        prizeAmount4 = view.findViewById(R.id.d_p_4_prize);
        prizeAmount5 = view.findViewById(R.id.d_p_5_prize);
        prizeAmount6 = view.findViewById(R.id.d_p_6_prize);
        prizeAmount7 = view.findViewById(R.id.d_p_7_prize);
        prizeAmount8 = view.findViewById(R.id.d_p_8_prize);
        prizeAmount9 = view.findViewById(R.id.d_p_9_prize);

        prizeDetail1 = view.findViewById(R.id.d_p_1_winner);
        prizeDetail2 = view.findViewById(R.id.d_p_2_winner);
        prizeDetail3 = view.findViewById(R.id.d_p_3_winner);
        prizeDetail4 = view.findViewById(R.id.d_p_4_winner);

        prizeDetail4_devider = view.findViewById(R.id.d_p_4_winner_devider);

        prizeDetail5 = view.findViewById(R.id.d_p_5_winner);
        prizeDetail6 = view.findViewById(R.id.d_p_6_winner);
        prizeDetail7 = view.findViewById(R.id.d_p_7_winner);

        prizeDetail7_devider = view.findViewById(R.id.d_p_7_winner_devider);

        prizeDetail8 = view.findViewById(R.id.d_p_8_winner);
        prizeDetail9 = view.findViewById(R.id.d_p_9_winner);

        prizeSection1 = view.findViewById(R.id.d_p_1_prize_layout);
        prizeSection2 = view.findViewById(R.id.d_p_2_prize_layout);
        prizeSection3 = view.findViewById(R.id.d_p_3_prize_layout);
        prizeSection4 = view.findViewById(R.id.d_p_4_prize_layout);
        prizeSection5 = view.findViewById(R.id.d_p_5_prize_layout);
        prizeSection6 = view.findViewById(R.id.d_p_6_prize_layout);
        prizeSection7 = view.findViewById(R.id.d_p_7_prize_layout);
        prizeSection8 = view.findViewById(R.id.d_p_8_prize_layout);
        prizeSection9 = view.findViewById(R.id.d_p_9_prize_layout);

        // Message shown in place of the spinner for Hot Spot, and hidden for every other game in
        // setPastDraws.
        hotspotLayout = view.findViewById(R.id.hotspot_message);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Don't do anything on first load
        if (pos == 0 || firstLoad ) {
            firstLoad = false;
        } else {  // on page swipe should go to draw detail page

            boolean daily = drawGame.getGameNumber() == Konstants.GN_9_DAILY_3;
            // Spinner layout from setPastDraws: 0 is the "Recent Draw" header, 1 the latest draw,
            // 2 the "Past Draws" header, then draw i (from 1) at position i + 2. So position 1
            // maps to draw 0 and later positions to pos - 2; the header at 2 also lands on 0.
            int localPos = (pos == 1) ? 0 : pos - 2;

            if(!daily) { // non daily

                // For other games the page index equals the draw index. After the host is asked to
                // switch, the spinner goes back to this page's own entry: page 0 at 1, page p at p
                // + 2. For example, page 3 resets to 5, which maps back to 3, so a repeat callback
                // does not switch again.
                if (localPos != drawDetailPosition) { // only on page scroll
                    listener.changePage(localPos);
                    int localDrawPos = drawDetailPosition != 0 ? drawDetailPosition + 2 : 1;
                    spinner.setSelection(localDrawPos);
                }
            } else {
                // daily game
                boolean even = drawGame.getDraws().get(0).getDrawNumber() % 2 == 0;
                boolean changePage = false;

                // Position 1 (the latest draw) or 2 (the "Past Draws" header) means page 0.
                if(localPos == 0) {  //Latest Date

                    if(drawDetailPosition != 0){
                        changePage = true;
                    }
                } else if(localPos == 1){ // Its latest day ! (could be evening or midday based on even)

                    // Spinner position 3 is draw 1. With an odd (Evening) latest draw, draws 0 and
                    // 1 share page 0. With an even one, draw 1 starts page 1, matching
                    // onActivityCreated.
                    if(!even) { // latest day with midday
                        localPos = 0;
                        if(drawDetailPosition != 0){
                            changePage = true;
                        }
                    } else {
                        if(drawDetailPosition != 1) {
                            changePage = true;
                        }
                    }
                } else { // other than latest date

                    // Position pos holds draw pos - 2. With an even latest draw, page p starts at
                    // draw 2p - 1, so p = (pos - 1) / 2: position 5 (draw 3) gives page 2, which
                    // shows draws 3 and 4. With an odd one, page p starts at draw 2p, so p = (pos
                    // - 2) / 2: position 6 (draw 4) gives page 2. Integer division rounds a page's
                    // second draw down to the same page.
                    if(even)  // latest date it could be midday loop starts from evening index
                        localPos = (pos - 1)/2;
                    else // latest date it could be evening loop starts from midday
                        localPos = (pos - 2)/2;

                    if(localPos != drawDetailPosition) { // only on page scroll
                        changePage = true;
                    }
                }

                // Spinner position of this page's first draw: 1 for page 0, 2p + 1 with an even
                // latest draw, 2p + 2 with an odd one. Fed back through the mapping above, it
                // always yields this page, so the reset never changes page.
                int localDrawPos ;
                if(drawDetailPosition != 0) {
                    localDrawPos = even ? drawDetailPosition * 2 + 1 : drawDetailPosition * 2 + 2;
                } else {
                    localDrawPos = 1;
                }

                spinner.setSelection(localDrawPos);

                // changePage receives a page index, not a draw index or spinner position.
                if(changePage) {
                    listener.changePage(localPos);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before update refreshes the spinner, so the first selection callback after setup is
        // ignored.
        firstLoad = true;
        // The host activity's intent must carry a "drawGame" parcelable extra; every page of that
        // activity reads the same game from it.
        drawGame = getActivity().getIntent().getExtras().getParcelable("drawGame");

        boolean daily = drawGame.getGameNumber() == Konstants.GN_9_DAILY_3;

        boolean even = false;
        if(daily) {

            // Which two draws this Daily 3 page shows depends on whether the latest draw is even.
            // Page 0 always shows draws 0 and 1. For page 2, an even latest draw gives draws 3 and
            // 4, and an odd one gives draws 4 and 5.
            even = drawGame.getDraws().get(0).getDrawNumber() % 2 == 0;
            if(drawDetailPosition == 0) {
                firstDrawGamePosition = 0;
                secondDrawGamePosition = 1;

            } else {

                if(even) {
                    firstDrawGamePosition = drawDetailPosition*2 - 1;
                    secondDrawGamePosition = drawDetailPosition*2;
                } else {
                    firstDrawGamePosition = drawDetailPosition*2;
                    secondDrawGamePosition = drawDetailPosition*2 + 1;
                }
            }
        }

        // Daily 3, Daily 4 and Fantasy 5 lose the divider under prize row 4, and Daily Derby loses
        // the one under row 7; other games keep both.
        boolean hideRow4Divider = drawGame.getGameNumber() == Konstants.GN_9_DAILY_3 || drawGame.getGameNumber() == Konstants.GN_14_DAILY_4 || drawGame.getGameNumber() == Konstants.GN_10_FANTASY_5;
        boolean hideRow7Divider = drawGame.getGameNumber() == Konstants.GN_11_DAILY_DERBY;

        if (hideRow4Divider) {
            prizeDetail4_devider.setVisibility(View.GONE);
        }

        if (hideRow7Divider) {
            prizeDetail7_devider.setVisibility(View.GONE);
        }

        // Must run after the Daily 3 positions above are set, because setWinningNumbers, setPrizes
        // and setupSecondPanel read them; it also creates the second-panel title views used just
        // below.
        update(drawGame);

        // spinner position of the draw shown on this page
        int pos = drawDetailPosition == 0 ? 1 : daily ? even ? drawDetailPosition*2 + 1 : drawDetailPosition*2 + 2 : drawDetailPosition + 2;

        if (drawGame.getGameNumber() == Konstants.GN_9_DAILY_3) {
            // secondPanel exists only if update saw more than one draw. The subtitle names the
            // page's second draw: draw 1 for page 0, otherwise draw pos - 1, which equals
            // secondDrawGamePosition. An odd draw number reads Evening, as in the spinner labels.
            if(secondPanel != null) {
                Draw draw;
                if(pos == 1)
                    draw = drawGame.getDraws().get(pos);
                else
                    draw = drawGame.getDraws().get(pos - 1);
                String drawSuffix = draw.getDrawNumber() % 2 != 0 ? " Evening" : " Midday";

                // Style 1 of Utility.dateConverter is the same date format the spinner entries
                // use.
                String title = Utility.dateConverter(draw.getDrawDate(), 1);
                String subtitle = "Draw #" + draw.getDrawNumber() + drawSuffix;

                second_draw_title.setText(title);
                second_draw_subtitle.setText(subtitle);
            }
        }
        // Selects this page's own entry; any callback this causes is absorbed by firstLoad or maps
        // back to this page.
        spinner.setSelection(pos);
    }

    /**
     * Can be called again with another DrawGame to refresh the page; the Daily 3 draw positions
     * are not recomputed here and still come from onActivityCreated.
     */
    public void update(DrawGame drawGame) {
        this.drawGame = drawGame;

        setLogo();
        setPastDraws();
        setWinningNumbers();
        setPrizes();

        // A Daily 3 game with at least two draws gets a second panel: another inflation of the
        // same layout, added once inside the main view's draw_detail_linear_layout and refilled on
        // every update.
        if(drawGame.getGameNumber() == Konstants.GN_9_DAILY_3 && drawGame.getDraws().size() > 1) {
            if (secondPanel == null) {
                secondPanel = inflater.inflate(R.layout.draw_detail, container, false);
                LinearLayout linearLayout = view.findViewById(R.id.draw_detail_linear_layout);
                linearLayout.addView(secondPanel);
                initializeSecondPanel(secondPanel);
            }
            setupSecondPanel();
        }
    }

    private void initializeSecondPanel(View view) {
        // secondPanel and the view argument are the same object here. The top margin is applied by
        // changing the existing MarginLayoutParams of the second panel's own
        // draw_detail_linear_layout.
        LinearLayout linearLayout = secondPanel.findViewById(R.id.draw_detail_linear_layout);
        ViewGroup.MarginLayoutParams scrollLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        scrollLayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.second_panel_top), 0, 0);

        // Hides parts only the main panel needs; the second panel keeps three balls and four prize
        // rows, the amounts setupSecondPanel fills.
        view.findViewById(R.id.past_draws_spinner).setVisibility(View.GONE);

        second_draw_title = view.findViewById(R.id.second_spinner_title);
        second_draw_subtitle = view.findViewById(R.id.second_spinner_subtitle);
        second_draw_line = view.findViewById(R.id.second_spinner_line);

        second_draw_title.setVisibility(View.VISIBLE);
        second_draw_subtitle.setVisibility(View.VISIBLE);
        second_draw_line.setVisibility(View.VISIBLE);

        view.findViewById(R.id.game_image).setVisibility(View.GONE);
        view.findViewById(R.id.hotspot_message).setVisibility(View.GONE);
        view.findViewById(R.id.winning_derby_layout).setVisibility(View.GONE);

        // These ids also exist in the main panel, but findViewById on the second panel searches
        // only its own subtree, so the daily_ fields point at the copies inside it.
        daily_b1 = view.findViewById(R.id.d_ball_1_text);
        daily_b2 = view.findViewById(R.id.d_ball_2_text);
        daily_b3 = view.findViewById(R.id.d_ball_3_text);

        view.findViewById(R.id.d_ball_4_text).setVisibility(View.GONE);
        view.findViewById(R.id.d_ball_5_text).setVisibility(View.GONE);
        view.findViewById(R.id.d_ball_6_text).setVisibility(View.GONE);
        view.findViewById(R.id.d_ball_4_img).setVisibility(View.GONE);
        view.findViewById(R.id.d_ball_5_img).setVisibility(View.GONE);
        view.findViewById(R.id.d_ball_6_img).setVisibility(View.GONE);

        daily_prizeTitle1 = view.findViewById(R.id.d_p_1_prize_name);
        daily_prizeTitle2 = view.findViewById(R.id.d_p_2_prize_name);
        daily_prizeTitle3 = view.findViewById(R.id.d_p_3_prize_name);
        daily_prizeTitle4 = view.findViewById(R.id.d_p_4_prize_name);

        daily_prizeAmount1 = view.findViewById(R.id.d_p_1_prize);
        daily_prizeAmount2 = view.findViewById(R.id.d_p_2_prize);
        daily_prizeAmount3 = view.findViewById(R.id.d_p_3_prize);
        daily_prizeAmount4 = view.findViewById(R.id.d_p_4_prize);

        daily_prizeDetail1 = view.findViewById(R.id.d_p_1_winner);
        daily_prizeDetail2 = view.findViewById(R.id.d_p_2_winner);
        daily_prizeDetail3 = view.findViewById(R.id.d_p_3_winner);
        daily_prizeDetail4 = view.findViewById(R.id.d_p_4_winner);

        daily_prizeSection2 = view.findViewById(R.id.d_p_2_prize_layout);
        daily_prizeSection3 = view.findViewById(R.id.d_p_3_prize_layout);
        daily_prizeSection4 = view.findViewById(R.id.d_p_4_prize_layout);

        view.findViewById(R.id.d_p_5_prize_layout).setVisibility(View.GONE);
        view.findViewById(R.id.d_p_6_prize_layout).setVisibility(View.GONE);
        view.findViewById(R.id.d_p_7_prize_layout).setVisibility(View.GONE);
        view.findViewById(R.id.d_p_8_prize_layout).setVisibility(View.GONE);
        view.findViewById(R.id.d_p_9_prize_layout).setVisibility(View.GONE);
    }
    private void setupSecondPanel() {
        // Needs at least three winning numbers for the draw at secondDrawGamePosition, and at
        // least four prizes whenever the prize list is not empty.
        Draw draw = drawGame.getDraws().get(secondDrawGamePosition);

        daily_b1.setText(draw.getWinningNumbers().get(0));
        daily_b2.setText(draw.getWinningNumbers().get(1));
        daily_b3.setText(draw.getWinningNumbers().get(2));

        // No prizes yet: only row 1 remains, showing the pending message in orange with its amount
        // and detail hidden.
        if (draw.getPrizes().size() == 0) {

            daily_prizeSection2.setVisibility(View.GONE);
            daily_prizeSection3.setVisibility(View.GONE);
            daily_prizeSection4.setVisibility(View.GONE);
            daily_prizeAmount1.setVisibility(View.GONE);
            daily_prizeDetail1.setVisibility(View.GONE);
            daily_prizeTitle1.setTextColor(Color.rgb(222, 106, 26));
            daily_prizeTitle1.setText(getString(R.string.pending_message));
        } else {
            // Shows again what a pending update hid.
            daily_prizeSection2.setVisibility(View.VISIBLE);
            daily_prizeSection3.setVisibility(View.VISIBLE);
            daily_prizeSection4.setVisibility(View.VISIBLE);
            daily_prizeAmount1.setVisibility(View.VISIBLE);
            daily_prizeDetail1.setVisibility(View.VISIBLE);
            daily_prizeTitle1.setTextColor(Color.BLACK);
            daily_prizeTitle1.setText(draw.getPrizes().get(0).getDescription());
            daily_prizeAmount1.setText(draw.getPrizes().get(0).getAmount());
            daily_prizeDetail1.setText(draw.getPrizes().get(0).getCountFormatted());

            daily_prizeTitle2.setText(draw.getPrizes().get(1).getDescription());
            daily_prizeAmount2.setText(draw.getPrizes().get(1).getAmount());
            daily_prizeDetail2.setText(draw.getPrizes().get(1).getCountFormatted());

            daily_prizeTitle3.setText(draw.getPrizes().get(2).getDescription());
            daily_prizeAmount3.setText(draw.getPrizes().get(2).getAmount());
            daily_prizeDetail3.setText(draw.getPrizes().get(2).getCountFormatted());

            daily_prizeTitle4.setText(draw.getPrizes().get(3).getDescription());
            daily_prizeAmount4.setText(draw.getPrizes().get(3).getAmount());
            daily_prizeDetail4.setText(draw.getPrizes().get(3).getCountFormatted());
        }
    }


    private void setLogo() {

        // Loads the game's detail image by game number into the logo view.
        imageCacher.loadImageDetailResource(logo, drawGame.getGameNumber());
    }

    private void setPastDraws() {

        // Hot Spot shows its message in place of the spinner, label and line; every other game
        // gets the list of draws.
        if(!(drawGame.getGameNumber() == Konstants.GN_22_HOT_SPOT)) {

            hotspotLayout.setVisibility(View.GONE);
            // Shown again here because only the Hot Spot branch hides it.
            spinner.setVisibility(View.VISIBLE);

            List<Draw> drawList = drawGame.getDraws();
            // items is cleared even when the game has no draws, which leaves the spinner empty.
            items.clear();

            if (drawList.size() > 0) {

                // Entries go header, latest draw, header, then past draws in list order, so draw i
                // (from 1) sits at position i + 2, the mapping onItemSelected and
                // onActivityCreated rely on.
                Draw drawMostRecent = drawList.get(0);
                items.add(new SpinnerSectionItem("Recent Draw"));
                // Only Daily 3 entries get a suffix: an even draw number reads Midday and an odd
                // one Evening, so draw 1001 reads "Draw #1001 Evening"; other games get an empty
                // suffix.
                String drawSuffix = drawGame.getGameNumber() == Konstants.GN_9_DAILY_3 ? drawMostRecent.getDrawNumber() % 2 == 0 ? " Midday" : " Evening" : "";
                items.add(new SpinnerEntryItem(Utility.dateConverter(drawMostRecent.getDrawDate(), 1),
                        "Draw #" + drawMostRecent.getDrawNumber() + drawSuffix));
                items.add(new SpinnerSectionItem("Past Draws"));

                for (int i = 1; i < drawList.size(); i++) {

                    Draw drawPast = drawList.get(i);
                    drawSuffix = drawGame.getGameNumber() == Konstants.GN_9_DAILY_3 ? drawPast.getDrawNumber() % 2 == 0 ? " Midday" : " Evening" : "";

                    // skip the last draw of the list if it is a daily evening draw
                    if(!(i == drawList.size() - 1 && drawSuffix.equals(" Evening"))) {

                        // Only the final index can be skipped, so the i + 2 positions of all
                        // earlier draws hold; other games have an empty suffix and so never skip.
                        items.add(new SpinnerEntryItem(Utility.dateConverter(drawPast.getDrawDate(), 1),
                                "Draw #" + drawPast.getDrawNumber() + drawSuffix));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }else{

            spinner.setVisibility(View.GONE);
            drawsLabel.setVisibility(View.GONE);
            drawsLine.setVisibility(View.GONE);
            hotspotLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setWinningNumbers() {

        // Daily 3 reads its page's first draw; every other listed game reads draw
        // drawDetailPosition. Games without a case hide the label, the line and both number
        // layouts.
        switch (drawGame.getGameNumber()) {
            case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                setWinningBalls(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                // Super Lotto Plus and Mega show the sixth number in the same blue; Powerball
                // swaps the sixth ball's image and uses white text.
                b6.setTextColor(Color.rgb(0, 164, 228));
                break;
            case Konstants.GN_9_DAILY_3: // daily game shows the first of the two draws here
                setWinningBalls(drawGame.getDraws().get(firstDrawGamePosition).getWinningNumbers());
                break;
            case Konstants.GN_10_FANTASY_5:
                setWinningBalls(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                break;
            case Konstants.GN_11_DAILY_DERBY:
                // Derby shows three placings and the race time instead of balls.
                setDerbyWinningNumbers(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                derbyRaceTime.setText("Race Time: " +drawGame.getDraws().get(drawDetailPosition).getRaceTime());
                break;
            case Konstants.GN_12_POWER_BALL:
                setWinningBalls(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                ib6.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.power_ball, null));
                b6.setTextColor(Color.WHITE);
                break;
            case Konstants.GN_14_DAILY_4:
                setWinningBalls(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                break;
            case Konstants.GN_15_MEGA_BALL:
                setWinningBalls(drawGame.getDraws().get(drawDetailPosition).getWinningNumbers());
                b6.setTextColor(Color.rgb(0, 164, 228));
                break;
            default:
                winningNumbersLabel.setVisibility(View.GONE);
                winningNumbersLine.setVisibility(View.GONE);
                winningBallLayout.setVisibility(View.GONE);
                winningDerbyLayout.setVisibility(View.GONE);
                break;
        }
    }
    private void setDerbyWinningNumbers(List<String> numbers) {

        // Needs at least three entries, shown as 1st, 2nd and 3rd; the ball row is hidden in
        // favour of the derby layout.
        winningBallLayout.setVisibility(View.GONE);
        winningDerbyLayout.setVisibility(View.VISIBLE);

        derby1.setText("1st      " + numbers.get(0));
        derby2.setText("2nd     " + numbers.get(1));
        derby3.setText("3rd      " + numbers.get(2));
    }
    private void setWinningBalls(List<String> numbers) {

        winningBallLayout.setVisibility(View.VISIBLE);
        winningDerbyLayout.setVisibility(View.GONE);
        // arrayCnt, the size of the list passed in, decides how many of the six balls appear; a
        // null list leaves all six hidden for games that skip sorting.
        int arrayCnt = 0;

        if (numbers != null) {
            arrayCnt = numbers.size();
        }
        // Starts as the same list and is replaced only for the four sorted games.
        List<String> sortedStrings = numbers;

        // sort the first five numbers; the sixth (bonus) ball keeps its place
        if (drawGame.getGameNumber() == Konstants.GN_12_POWER_BALL || drawGame.getGameNumber() == Konstants.GN_15_MEGA_BALL
                || drawGame.getGameNumber() == Konstants.GN_8_SUPER_LOTTERY_PLUS || drawGame.getGameNumber() == Konstants.GN_10_FANTASY_5){

            // The first five entries are parsed and sorted ascending, so 23, 5, 41, 12, 7, 9
            // becomes 5, 7, 12, 23, 41, 9. Parsing and Integer.toString drop leading zeros, so
            // "07" shows as "7". A non-numeric entry throws NumberFormatException, and these games
            // need at least five entries, or six when the sixth is appended.
            List<Integer> sortedNumbers = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                sortedNumbers.add(Integer.valueOf(numbers.get(i)));
            }

            Collections.sort(sortedNumbers);
            // Fantasy 5 has no sixth ball appended, so its result has five entries.
            if (drawGame.getGameNumber() != Konstants.GN_10_FANTASY_5){
                sortedNumbers.add(Integer.valueOf(numbers.get(5)));
            }
            sortedStrings = new ArrayList<>();
            for (int num : sortedNumbers) {
                sortedStrings.add(Integer.toString(num));
            }
        }

        // Hiding all six first means a draw with fewer numbers than the last one leaves no stale
        // balls; then the first arrayCnt are shown in order.
        b1.setVisibility(View.GONE);
        ib1.setVisibility(View.GONE);
        b2.setVisibility(View.GONE);
        ib2.setVisibility(View.GONE);
        b3.setVisibility(View.GONE);
        ib3.setVisibility(View.GONE);
        b4.setVisibility(View.GONE);
        ib4.setVisibility(View.GONE);
        b5.setVisibility(View.GONE);
        ib5.setVisibility(View.GONE);
        b6.setVisibility(View.GONE);
        ib6.setVisibility(View.GONE);

        if (arrayCnt > 0) {
            b1.setVisibility(View.VISIBLE);
            ib1.setVisibility(View.VISIBLE);
            b1.setText(sortedStrings.get(0));
        }
        if (arrayCnt > 1) {
            b2.setVisibility(View.VISIBLE);
            ib2.setVisibility(View.VISIBLE);
            b2.setText(sortedStrings.get(1));
        }
        if (arrayCnt > 2) {
            b3.setVisibility(View.VISIBLE);
            ib3.setVisibility(View.VISIBLE);
            b3.setText(sortedStrings.get(2));
        }
        if (arrayCnt > 3) {
            b4.setVisibility(View.VISIBLE);
            ib4.setVisibility(View.VISIBLE);
            b4.setText(sortedStrings.get(3));
        }
        if (arrayCnt > 4) {
            b5.setVisibility(View.VISIBLE);
            ib5.setVisibility(View.VISIBLE);
            b5.setText(sortedStrings.get(4));
        }
        if (arrayCnt > 5) {
            b6.setVisibility(View.VISIBLE);
            ib6.setVisibility(View.VISIBLE);
            b6.setText(sortedStrings.get(5));
        }
    }

    private void setPrizes() {

        // Made visible first so a refresh can show the table again after the default case hid it.
        prizeLayout.setVisibility(View.VISIBLE);

        switch (drawGame.getGameNumber()) {
            case Konstants.GN_8_SUPER_LOTTERY_PLUS:
            case Konstants.GN_10_FANTASY_5:
            case Konstants.GN_12_POWER_BALL:
            case Konstants.GN_14_DAILY_4:
            case Konstants.GN_15_MEGA_BALL:
                setPrizeLabels(drawGame.getDraws().get(drawDetailPosition).getPrizes());
                break;
            case Konstants.GN_9_DAILY_3:
                setPrizeLabels(drawGame.getDraws().get(firstDrawGamePosition).getPrizes());
                break;
            case Konstants.GN_11_DAILY_DERBY:
                // Derby: when the first prize is described as "Win", Collections.reverse flips the
                // list returned by getPrizes in place before display, so the rows appear in the
                // opposite order.
                if (drawGame.getDraws().get(drawDetailPosition).getPrizes().size() > 0) {
                    List<Prize> prizes = drawGame.getDraws().get(drawDetailPosition).getPrizes();
                    if (prizes.get(0).getDescription().equals("Win")) {
                        Collections.reverse(prizes);
                    }
                    setPrizeLabels(prizes);
                } else {
                    // With no prizes, the fallback reads firstDrawGamePosition, which for Derby
                    // keeps its default 0, the most recent draw; if that list is also empty,
                    // setPrizeLabels shows the pending message.
                    setPrizeLabels(drawGame.getDraws().get(firstDrawGamePosition).getPrizes());
                }
                break;
            default: // hide the prize labels for other games
                prizeLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void setPrizeLabels(List<Prize> prizesList) {

        int prizeCount = prizesList.size();
        // Every row is hidden first, then only rows with a matching prize are shown; prizes past
        // the ninth are not displayed.
        prizeSection1.setVisibility(View.GONE);
        prizeSection2.setVisibility(View.GONE);
        prizeSection3.setVisibility(View.GONE);
        prizeSection4.setVisibility(View.GONE);
        prizeSection5.setVisibility(View.GONE);
        prizeSection6.setVisibility(View.GONE);
        prizeSection7.setVisibility(View.GONE);
        prizeSection8.setVisibility(View.GONE);
        prizeSection9.setVisibility(View.GONE);

        // An empty list means results are pending: row 1 alone shows the message in orange,
        // Powerball and Mega get a separate national message, and amount and detail are hidden.
        if(prizeCount == 0) {

            prizeSection1.setVisibility(View.VISIBLE);
            prizeAmount1.setVisibility(View.GONE);
            prizeDetail1.setVisibility(View.GONE);
            prizeTitle1.setTextColor(Color.rgb(222, 106, 26));

            if(drawGame.getGameNumber() == Konstants.GN_12_POWER_BALL || drawGame.getGameNumber() == Konstants.GN_15_MEGA_BALL) {
                prizeTitle1.setText(getString(R.string.pending_national));
            } else {
                prizeTitle1.setText(getString(R.string.pending_message));
            }


        }else{

            // title and amount are shared across rows; amount goes back to null at the start of
            // each row, so an override from one row never carries into the next.
            String title = null;
            String amount = null;
            String rowTitle;

            // for game 11 a "$0" prize shows its description in place of the amount
            if (prizeCount > 0) {
                prizeSection1.setVisibility(View.VISIBLE);
                // Shows again what a pending update hid.
                prizeAmount1.setVisibility(View.VISIBLE);
                prizeDetail1.setVisibility(View.VISIBLE);
                prizeTitle1.setTextColor(Color.BLACK);

                amount = null;
                // Row titles: Super Lotto Plus and Mega share fixed match labels, Powerball and
                // Fantasy 5 have their own, and Derby and any other game use the prize
                // description.
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "5 + MEGA";
                        break;
                    case Konstants.GN_10_FANTASY_5:
                        rowTitle = "Matched 5 of 5 Numbers";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(0).getDescription();
                        if (prizesList.get(0).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "5 + Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(0).getDescription();
                        break;
                }

                title = rowTitle;

                // amount keeps a Derby override if one was set; otherwise it takes the prize's own
                // amount.
                if (amount == null)
                    amount = prizesList.get(0).getAmount();

                prizeTitle1.setText(title);
                prizeAmount1.setText(amount);
                // Only row 1, and only for Powerball and Mega, appends " in California" to the
                // winner count.
                if ((drawGame.getGameNumber() == Konstants.GN_12_POWER_BALL || drawGame.getGameNumber() == Konstants.GN_15_MEGA_BALL)) {
                    prizeDetail1.setText(prizesList.get(0).getCountFormatted() + " in California");
                } else {
                    prizeDetail1.setText(prizesList.get(0).getCountFormatted());
                }
            }
            // Rows 2 to 9 repeat the row 1 steps with prize index n - 1, minus the colour and
            // visibility reset, which only row 1 needs because only row 1 is changed by the
            // pending case.
            if (prizeCount > 1) {
                prizeSection2.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "5";
                        break;
                    case Konstants.GN_10_FANTASY_5:
                        rowTitle = "Matched 4 of 5 Numbers";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(1).getDescription();
                        if (prizesList.get(1).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "5";
                        break;
                    default:
                        rowTitle = prizesList.get(1).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(1).getAmount();

                prizeTitle2.setText(title);
                prizeAmount2.setText(amount);
                prizeDetail2.setText(prizesList.get(1).getCountFormatted());
            }
            if (prizeCount > 2) {
                prizeSection3.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "4 + MEGA";
                        break;
                    case Konstants.GN_10_FANTASY_5:
                        rowTitle = "Matched 3 of 5 Numbers";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(2).getDescription();
                        if (prizesList.get(2).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "4 + Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(2).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(2).getAmount();

                prizeTitle3.setText(title);
                prizeAmount3.setText(amount);
                prizeDetail3.setText(prizesList.get(2).getCountFormatted());
            }
            if (prizeCount > 3) {
                prizeSection4.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "4";
                        break;
                    case Konstants.GN_10_FANTASY_5:
                        rowTitle = "Matched 2 of 5 Numbers";
                        // Fantasy 5 row 4 always shows "Free Play" as its amount, whatever the
                        // prize amount says.
                        amount = "Free Play";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(3).getDescription();
                        if (prizesList.get(3).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "4";
                        break;
                    default:
                        rowTitle = prizesList.get(3).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(3).getAmount();

                prizeTitle4.setText(title);
                prizeAmount4.setText(amount);
                prizeDetail4.setText(prizesList.get(3).getCountFormatted());
            }
            // Fantasy 5 has no fixed titles from row 5 on, so any further rows take the prize
            // description as other games do.
            if (prizeCount > 4) {
                prizeSection5.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "3 + MEGA";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(4).getDescription();
                        if (prizesList.get(4).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "3 + Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(4).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(4).getAmount();

                prizeTitle5.setText(title);
                prizeAmount5.setText(amount);
                prizeDetail5.setText(prizesList.get(4).getCountFormatted());
            }
            if (prizeCount > 5) {
                prizeSection6.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "3";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(5).getDescription();
                        if (prizesList.get(5).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "3";
                        break;
                    default:
                        rowTitle = prizesList.get(5).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(5).getAmount();

                prizeTitle6.setText(title);
                prizeAmount6.setText(amount);
                prizeDetail6.setText(prizesList.get(5).getCountFormatted());
            }
            if (prizeCount > 6) {
                prizeSection7.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "2 + MEGA";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(6).getDescription();
                        if (prizesList.get(6).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "2 + Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(6).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(6).getAmount();

                prizeTitle7.setText(title);
                prizeAmount7.setText(amount);
                prizeDetail7.setText(prizesList.get(6).getCountFormatted());
            }
            if (prizeCount > 7) {
                prizeSection8.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "1 + MEGA";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(7).getDescription();
                        if (prizesList.get(7).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "1 + Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(7).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(7).getAmount();

                prizeTitle8.setText(title);
                prizeAmount8.setText(amount);
                prizeDetail8.setText(prizesList.get(7).getCountFormatted());
            }
            // Row 9 is the last row shown; its fixed titles for Super Lotto Plus, Mega and
            // Powerball are the single-ball match labels.
            if (prizeCount > 8) {
                prizeSection9.setVisibility(View.VISIBLE);

                amount = null;
                switch (drawGame.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                    case Konstants.GN_15_MEGA_BALL:
                        rowTitle = "MEGA";
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        rowTitle = prizesList.get(8).getDescription();
                        if (prizesList.get(8).getAmount().equals("$0")) amount = rowTitle;
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        rowTitle = "Powerball";
                        break;
                    default:
                        rowTitle = prizesList.get(8).getDescription();
                        break;
                }

                title = rowTitle;

                if (amount == null)
                    amount = prizesList.get(8).getAmount();

                prizeTitle9.setText(title);
                prizeAmount9.setText(amount);
                prizeDetail9.setText(prizesList.get(8).getCountFormatted());
            }
        }
    }
}
