/*
 * Binds each Retailer in a list to a two-line platform row that shows its name and first address
 * line, and makes the row open LocationActivity with the retailer's details. getView reuses a
 * recycled row when it gets one, fills it, and sets a new click listener on every call, so a
 * reused row opens the retailer now at that position rather than the one it showed before.
 */
package gov.ca.lot.caLotteryApp.Retailers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gov.ca.lot.caLotteryApp.R;

import java.util.List;

public class RetailerListAdapter extends ArrayAdapter<Retailer> {
    private static final String TAG = "RetailerListAdapter";
    private LayoutInflater inflater;
    private Context context;

    public RetailerListAdapter(Context context, List<Retailer> retailers) {
        // The resource id of 0 is never used, because getView is overridden and inflates its own
        // layout.
        super(context, 0, retailers);
        this.context = context;
        // The inflater is fetched once here and reused for every row that getView has to create.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list has no recycled row to hand back.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        try {
            final Retailer retailer = getItem(position);

            TextView nameView = convertView.findViewById(android.R.id.text1);
            TextView addressView = convertView.findViewById(android.R.id.text2);

            nameView.setText(retailer.getRetailerName());
            addressView.setText(retailer.getAddress1());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LocationActivity.class);
                    intent.putExtra("location_name", retailer.getRetailerName());
                    intent.putExtra("location_phone", retailer.getPhone());
                    intent.putExtra("location_address", retailer.getFullAddress());
                    // Coordinates travel as strings, so a latitude of 34.05 arrives as "34.05" and
                    // the receiving activity must parse it back.
                    intent.putExtra("location_latitude", String.valueOf(retailer.getLatLng().latitude));
                    intent.putExtra("location_longitude", String.valueOf(retailer.getLatLng().longitude));
                    intent.putExtra("page_title", context.getString(R.string.label_retailer_info));
                    context.startActivity(intent);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Error generating list", e);
        }

        return convertView;
    }
}
