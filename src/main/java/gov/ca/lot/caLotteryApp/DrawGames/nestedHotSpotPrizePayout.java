/*
 * Builds the Hot Spot prize payout screen from JSON saved in the default SharedPreferences under
 * "prizePayout". onCreateView parses the "spots" array into CategoryData objects, each holding a
 * sort value, title, footnote and its TableRowData match rows. displayTableData then adds, for
 * each category in array order, one header row plus one row per match to the layout's TableLayout.
 * Every cell is a plain TextView made by createTextView.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nestedHotSpotPrizePayout extends Fragment {
    SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_nested_table, container, false);
        TableLayout tableLayout = view.findViewById(R.id.tableLayout);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        List<CategoryData> categories = new ArrayList<>();

        String data = sharedPref.getString("prizePayout","");

        // Every key read below is required. A missing key, a value that can't be read as the
        // requested type, or a stored string that isn't a JSON object throws JSONException, which
        // is rethrown unchecked, so no view is returned.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray spots = jsonObject.getJSONArray("spots");

            for (int i = 0; i < spots.length(); i++) {
                JSONObject spot = spots.getJSONObject(i);
                String title = spot.getString("title");
                String foot = spot.getString("foot");
                int sort = spot.getInt("sort");
                JSONArray matches = spot.getJSONArray("matches");
                List<TableRowData> rows = new ArrayList<>();

                for (int j = 0; j < matches.length(); j++) {
                    JSONObject match = matches.getJSONObject(j);

                    match.getInt("sort");
                    String matchText = match.getString("match");
                    String hotSpot = match.getString("hotSpot");
                    String hotSpotBullseye = match.getString("hotSpotBullseye");
                    rows.add(new TableRowData(matchText, hotSpot, hotSpotBullseye));
                }

                // Categories keep the order of the JSON array; the sort value is stored, but
                // nothing here reorders by it.
                CategoryData category = new CategoryData(sort, title, foot, rows);
                categories.add(category);
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

// Display the table data
        displayTableData(categories, tableLayout);

        return view;
    }


    private void displayTableData(List<CategoryData> categories, TableLayout tableLayout) {
        // For example, two spots with three and four matches add 2 header rows and 7 data rows, 9
        // TableRows in all. The title and foot go only to standard output and are never added to
        // the table.
        for (CategoryData category : categories) {
            String title = category.getTitle();
            String foot = category.getFoot();
            List<TableRowData> rows = category.getMatches();
            System.out.println(title + foot + rows);

            // Add column headers
            TableRow headerRow = new TableRow(requireContext());
            headerRow.addView(createTextView("Match"));
            headerRow.addView(createTextView("Hot Spot Only"));  //Row level Headers all same under Title
            headerRow.addView(createTextView("Hot Spot & Bulls-eye"));

            tableLayout.addView(headerRow);

            // Add row data
            for (TableRowData rowData : category.getMatches()) {

                TableRow row = new TableRow(requireContext());

                row.addView(createTextView(rowData.getMatch()));
                row.addView(createTextView(rowData.getHotSpotOnly()));
                row.addView(createTextView(rowData.getHotSpotBullseye()));

                tableLayout.addView(row);
            }
        }
    }

    /**
     * Each cell wraps its content with 8 pixels of padding on every side, and TableLayout sizes
     * each column to its widest cell across all categories.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(requireContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setPadding(8, 8, 8, 8);
        textView.setText(text);
        return textView;
    }
}
