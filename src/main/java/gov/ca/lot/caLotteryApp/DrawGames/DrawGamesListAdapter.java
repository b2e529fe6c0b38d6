/*
 * Binds each DrawGame to a list_row_drawgame row. The row shows the game's thumbnail and,
 * depending on the game number, up to three text lines: the next draw date, the jackpot or prize,
 * and the estimated cash value, along with spoken descriptions for accessibility. getView finds
 * the row's views and puts the next jackpot values into instance fields. It then either formats
 * them itself or calls setHighJPText, which reads those same fields. So the fields only ever hold
 * the row being bound, and they must be filled before setHighJPText runs.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.ImageCacheManager;
import gov.ca.lot.caLotteryApp.Services.Utility;

import java.text.DecimalFormat;
import java.util.List;

/**
 * getView inflates its own row layout, so the superclass gets no layout resource id and only
 * receives the backing list.
 */
public class DrawGamesListAdapter extends ArrayAdapter<DrawGame> {

    private LayoutInflater inflater;
    private ImageCacheManager imageCacher;

    /**
     * Views of the row currently being bound. getView reassigns them on every call and
     * setHighJPText writes to them, so they are valid only within one getView call.
     */
    TextView dg_line1, dg_line2, dg_line3, dg_powerball_line;
    ImageView thumb_image;
    CardView draw_games_button;
    RelativeLayout draw_games_button_relative;
    /**
     * Values of the row being bound: the converted draw date, the raw amount text and the labelled
     * cash value text. fixeddisplayAmt is the amount after scaling to millions or billions.
     */
    String displayDate, displayAmt,displayEstCash;
    double fixeddisplayAmt;

    /**
     * Selects the switch case in getView, and in setHighJPText decides whether SuperLotto gets the
     * extra asterisk.
     */
    int gameNumber;

    /**
     * Holds " MILLION" or " BILLION", appended after the scaled jackpot, and stays empty below one
     * million.
     */
    String jackpotSuffix;

    public DrawGamesListAdapter(Context context, List<DrawGame> DrawGameItems) {
        super(context, 0, DrawGameItems);
        // One cache manager per adapter, shared by every row's thumbnail load.
        imageCacher = new ImageCacheManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = getContext().getResources();

        // Rows are recycled: a non-null convertView already has the layout, and every step below
        // overwrites its state.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the list
            // without adding it, because the list attaches rows itself.
            convertView = inflater.inflate(R.layout.list_row_drawgame, parent, false);
        }

        dg_line1 = (TextView) convertView.findViewById(R.id.dg_line1);
        dg_line2 = (TextView) convertView.findViewById(R.id.dg_line2);
        dg_line3 = (TextView) convertView.findViewById(R.id.dg_line3);

        thumb_image = (ImageView) convertView.findViewById(R.id.list_image);
        draw_games_button = (CardView) convertView.findViewById(R.id.draw_games_button);
        // Only Daily 4 describes the card itself, so a recycled row drops that description first.
        draw_games_button.setContentDescription(null);
        draw_games_button_relative = (RelativeLayout) convertView.findViewById(R.id.draw_games_button_parent);

        //load view
        DrawGame dg = getItem(position);

        // These fields outlive the call, so they are reset per row. Without the reset, a jackpot
        // under one million would keep the " MILLION" suffix left by the row bound before it.
        displayDate= "";
        displayAmt = "";
        fixeddisplayAmt = 0;
        jackpotSuffix = "";
        displayEstCash = "";
        boolean jackpotIsMissing = false;

        // without a next jackpot the tile shows no text lines
        if (dg.getNextJackpot() == null) {
            jackpotIsMissing = true;
        } else {
            displayDate = dg.getNextJackpot().getDrawDate();
            displayDate = Utility.dateConverter(displayDate, 0);

            // Double.toString switches to scientific notation from 10^7 upward, e.g. 150000000
            // gives "1.5E8". setHighJPText parses the string back with Double.parseDouble, which
            // accepts that form.
            displayAmt = Double.toString(dg.getNextJackpot().getJackpotAmount());

            // The cash value is turned into currency text by Utility.convertStringToCurrent and
            // given its label. Only setHighJPText shows it.
            displayEstCash = Double.toString(dg.getNextJackpot().getEstimatedCashValue());
            if(displayEstCash != null && displayEstCash.length() > 0) {
                displayEstCash = Utility.convertStringToCurrent(displayEstCash);
                displayEstCash = "Estimated Cash Value: " + displayEstCash;
            }
        }

        gameNumber = dg.getGameNumber();
        // The thumbnail is loaded for every row, whether or not a jackpot is present.
        imageCacher.loadImageResource(thumb_image, gameNumber);

        // A missing jackpot hides all three lines for every game and skips the switch, so no
        // spoken descriptions are set on this pass.
        if (jackpotIsMissing) {
            dg_line1.setVisibility(View.GONE);
            dg_line2.setVisibility(View.GONE);
            dg_line3.setVisibility(View.GONE);
        } else {
            // Each case sets the visibility of the three lines, their text and their spoken
            // descriptions. For the three jackpot games, setHighJPText fills the text and makes
            // dg_line3 visible.
            switch (gameNumber) {
                case Konstants.GN_8_SUPER_LOTTERY_PLUS: // SuperLotto
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.VISIBLE);
                    setHighJPText();

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_super_lotto_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_super_lotto_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_super_lotto_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_super_lotto_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_super_lotto_estimated));

                    break;
                case Konstants.GN_15_MEGA_BALL: // Mega Millions
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.VISIBLE);
                    setHighJPText();

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_mega_millions_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_mega_millions_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_mega_millions_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_mega_millions_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_mega_millions_estimated));

                    break;
                case Konstants.GN_12_POWER_BALL: // Powerball
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.VISIBLE);
                    setHighJPText();

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_powerball_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_powerball_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_powerball_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_powerball_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_powerball_estimated));

                    break;
                case Konstants.GN_10_FANTASY_5: // Fantasy 5
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.VISIBLE);
                    dg_line3.setVisibility(View.GONE);

                    // Fantasy 5 shows the date with a top prize label and the amount as currency,
                    // with no cash value line.
                    dg_line1.setText(displayDate + " " + "Top Prize*" + " ");
                    displayAmt =  Utility.convertStringToCurrent(displayAmt);
                    dg_line2.setText(displayAmt);

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_fantasy_5_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_fantasy_5_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_fantasy_5_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_fantasy_5_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_fantasy_5_estimated));

                    break;
                case Konstants.GN_14_DAILY_4: // Daily 4
                    dg_line1.setVisibility(View.GONE);
                    dg_line2.setVisibility(View.GONE);
                    dg_line3.setVisibility(View.GONE);

                    draw_games_button.setContentDescription(res.getString(R.string.ac_draw_daily_4_button));
                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_daily_4_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_daily_4_image));

                    break;
                case Konstants.GN_11_DAILY_DERBY: // Daily Derby
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.VISIBLE);
                    dg_line3.setVisibility(View.GONE);
                    dg_line1.setText(displayDate + " " + "Grand Prize*");
                    displayAmt =  Utility.convertStringToCurrent(displayAmt);
                    dg_line2.setText(displayAmt);

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_daily_derby_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_daily_derby_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_daily_derby_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_daily_derby_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_daily_derby_estimated));

                    break;
                case Konstants.GN_9_DAILY_3: // Daily 3
                    dg_line1.setVisibility(View.GONE);
                    dg_line2.setVisibility(View.GONE);
                    dg_line3.setVisibility(View.GONE);

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_daily_3_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_daily_3_image));
                    break;
                case Konstants.GN_22_HOT_SPOT: // Hot Spot
                    dg_line1.setVisibility(View.VISIBLE);
                    dg_line2.setVisibility(View.GONE);
                    dg_line3.setVisibility(View.GONE);
                    // Hot Spot shows fixed text instead of the jackpot data, although that data
                    // must still be present for this branch to run.
                    dg_line1.setText("Draws Every 4 Minutes");

                    draw_games_button_relative.setContentDescription(res.getString(R.string.ac_draw_hot_spot_button));
                    thumb_image.setContentDescription(res.getString(R.string.ac_draw_hot_spot_image));
                    dg_line1.setContentDescription(res.getString(R.string.ac_draw_hot_spot_date));
                    dg_line2.setContentDescription(res.getString(R.string.ac_draw_hot_spot_amount));
                    dg_line3.setContentDescription(res.getString(R.string.ac_draw_hot_spot_estimated));

                    break;
                // Unknown game numbers show only the thumbnail.
                default:
                    dg_line1.setVisibility(View.GONE);
                    dg_line2.setVisibility(View.GONE);
                    dg_line3.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    /**
     * Fills the three lines from the fields getView set: dg_line1 gets the date and a Jackpot
     * label, dg_line2 the scaled amount, and dg_line3 the estimated cash text. For example,
     * displayAmt "1.5E8" parses to 150000000, which is at least 1000000, so it becomes 150.0 with
     * " MILLION" and is shown as "$150 MILLION".
     */
    private void setHighJPText() {
        // On large or extra-large screens the cash line is centred; smaller screens keep the
        // layout's own gravity.
        if (isTablet(getContext())) {
            // device is a
            // tablet
           dg_line3.setGravity(Gravity.CENTER);
        }

        dg_line3.setVisibility(View.VISIBLE);

        String line1text = displayDate + " " + "Jackpot*";

        dg_line1.setText(line1text);
        if(gameNumber == Konstants.GN_8_SUPER_LOTTERY_PLUS){
          line1text = displayDate + " " + "Jackpot**";
            dg_line1.setText(line1text);
        }
        DecimalFormat df = new DecimalFormat("0.#");


        // The thresholds are checked from largest down, so 2040000000 becomes 2.04 with " BILLION"
        // rather than 2040 MILLION. Below one million the amount is shown unscaled, and
        // jackpotSuffix keeps the empty value getView gave it.
        if (Double.parseDouble(displayAmt)  >= 1000000000) {
            fixeddisplayAmt = (Double.parseDouble(displayAmt) / 1000000000);
            System.out.println("BILLION" + fixeddisplayAmt);
            jackpotSuffix = " BILLION";
        } else if (Double.parseDouble(displayAmt)  >= 1000000) {

            fixeddisplayAmt = (Double.parseDouble(displayAmt) / 1000000);
            System.out.println("Million" + displayAmt + df.format(fixeddisplayAmt));
            jackpotSuffix = " MILLION";

        } else {
            fixeddisplayAmt = (Double.parseDouble(displayAmt));
        }

        // removeTrailingZeros drops the ".0" Java prints for whole numbers, so 150.0 becomes
        // "150", while 2.04 stays "2.04".
        dg_line2.setText("$"+removeTrailingZeros(fixeddisplayAmt)+ jackpotSuffix);
        dg_line3.setText(displayEstCash);
    }

    /**
     * Strips trailing zeros from the decimal text, then a dangling dot: "150.0" becomes "150." and
     * then "150". In "100.0" only the zero after the point is trailing, so the result is "100".
     */
    private static String removeTrailingZeros(double d) {
        String doubleString = String.valueOf(d);
        return doubleString.replaceAll("[0]*$","").replaceAll("\\.$","");
    }

    /**
     * Counts the large and extra-large screen size classes as tablets by comparing the size bits
     * of screenLayout.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
