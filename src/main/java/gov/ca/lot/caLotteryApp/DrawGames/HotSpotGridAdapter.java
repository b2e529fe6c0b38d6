package gov.ca.lot.caLotteryApp.DrawGames;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gov.ca.lot.caLotteryApp.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Manage the various grid view functions - for hot spot game
 */
public class HotSpotGridAdapter extends BaseAdapter {

    /**
     * Grid of 80 Hot Spot balls. gridConfig holds the winning entries as strings such as "17" or
     * "17 Bullseye".
     */
    private Context context;
    private int[] gridValues = new int[80];//Winning result grid for Hot Spot game
    public String TAG = "HOTSPOT-Grid-Adapter";
    private JSONArray gridConfig;

    //Constructor to initialize values
    public HotSpotGridAdapter(Context context, JSONArray winningNumbers) {

        //Load the hot ball config into the adapter
        this.context = context;
        // Cell i shows ball i + 1, so position 0 is ball 1 and position 79 is ball 80.
        for (int i = 0; i < gridValues.length; i++) {
            gridValues[i] = i + 1;
        }
        this.gridConfig = winningNumbers;
    }

    @Override
    public int getCount() {
        return gridValues.length;
    }

    @Override
    public Object getItem(int position) {
        // The grid uses only positions, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position,
                        View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridViewImage;

        // if it's not recycled, initialize some attributes
        if (convertView == null) {
            gridViewImage = inflater.inflate(R.layout.hot_spot_ball, null);
        } else {
            // A recycled cell may still carry another ball's colour and description, so it is
            // set back to a neutral ball and coloured below like a new one.
            gridViewImage = convertView;
        }

        TextView ball_text_view = (TextView) gridViewImage.findViewById(R.id.hot_spot_ball_text);
        ball_text_view.setText(String.valueOf(gridValues[position]));
        ball_text_view.setContentDescription("Ball " + String.valueOf(gridValues[position]));
        ball_text_view.setTextColor(Color.BLACK);

        ImageView ball_img = (ImageView) gridViewImage.findViewById(R.id.hot_spot_ball_img);
        ball_img.setImageResource(R.drawable.ball_white);
        ball_img.setContentDescription("Neutral_Ball");

        //Climb the JSONarray and conf red and blue balls
        if (this.gridConfig != null) {
            // Scans the first 20 entries. A shorter array throws at the missing index, and the
            // cell is returned with whatever colour was already applied.
            for (int i = 0; i <= 19; i++) {
                try {
                    if (this.gridConfig.getString(i).contentEquals(String.valueOf(gridValues[position]))) {
                        ball_img.setImageResource(R.drawable.ball_blue_hotspot);
                        ball_img.setContentDescription("Blue_Ball");
                        ball_text_view.setTextColor(Color.WHITE);
                    }

                    // The plain and bullseye forms are distinct strings, so one entry turns a
                    // ball either blue or red, not both.
                    if (this.gridConfig.getString(i).contentEquals(gridValues[position] + " Bullseye")) {
                        ball_img.setImageResource(R.drawable.ball_red_hotspot);
                        ball_img.setContentDescription("Red_Ball");
                        ball_text_view.setTextColor(Color.WHITE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return gridViewImage;
                } catch (Exception e){
                    e.printStackTrace();
                    return gridViewImage;
                }
            }
        }

        return gridViewImage;
    }

}
