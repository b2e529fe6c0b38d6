/*
 * Shows a list of TableRowData in a full-screen dialog, one RecyclerView row per entry, with a
 * match column, a Hot Spot only column and a Hot Spot with Bullseye column. The rows come from the
 * constructor or, after the framework recreates the fragment, from the arguments, which
 * onCreateView reads. onStart then stretches the dialog window to fill the screen.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.ca.lot.caLotteryApp.R;

import java.util.ArrayList;
import java.util.List;

public class HotSpotFullScreenDialog extends DialogFragment {
    /**
     * Null on an instance built by the no-argument constructor until onCreateView reads the
     * arguments.
     */
    private List<TableRowData> tableData;

    /**
     * The list is kept by reference and bound as given. A copy also goes into the arguments, so
     * the dialog the framework recreates (after rotation or a process restart) shows the same rows.
     */
    public HotSpotFullScreenDialog(List<TableRowData> tableData) {
        this.tableData = tableData;
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable takes a Serializable and the List
        // interface does not declare it. The rows themselves must be serializable for the
        // arguments to be saved.
        args.putSerializable("tableData", new ArrayList<>(tableData));
        setArguments(args);
    }

    /**
     * Used by the framework to recreate the dialog; the rows come from the arguments.
     */
    public HotSpotFullScreenDialog() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tableData == null) {
            // The cast is unchecked, hence the suppression; the value is whatever the other
            // constructor stored.
            tableData = (List<TableRowData>) getArguments().getSerializable("tableData");
        }
        View view = inflater.inflate(R.layout.dialog_table, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TableDataAdapter(tableData));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown embedded rather than as a dialog. By
        // onStart the dialog's window exists, so setting both dimensions to MATCH_PARENT makes it
        // fill the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Binds each TableRowData to item_table_row_hot_spot. The list is held by reference, so later
     * changes to it appear only after the adapter is notified.
     */
    public static class TableDataAdapter extends RecyclerView.Adapter<TableDataAdapter.ViewHolder> {
        private List<TableRowData> data;

        public TableDataAdapter(List<TableRowData> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_table_row_hot_spot, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TableRowData rowData = data.get(position);
            holder.textMatch.setText(rowData.getMatch());
            holder.textHotSpotOnly.setText(rowData.getHotSpotOnly());
            holder.textHotSpotAndBullsEye.setText(rowData.getHotSpotAndBullsEye());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Caches the three column views so binding does not search the row each time.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView textMatch, textHotSpotOnly, textHotSpotAndBullsEye;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                textMatch = itemView.findViewById(R.id.textMatch);
                textHotSpotOnly = itemView.findViewById(R.id.textHotSpotOnly);
                textHotSpotAndBullsEye = itemView.findViewById(R.id.textHotSpotAndBullsEye);
            }
        }
    }
}
