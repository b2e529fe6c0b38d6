/*
 * Binds a list of TableRowData to a RecyclerView, inflating one item_table_row_hot_spot row per
 * entry. Each row shows the match, Hot Spot only and Hot Spot with Bulls-eye strings as given. The
 * adapter keeps the caller's list object, so changes to that list appear only after the adapter is
 * notified.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gov.ca.lot.caLotteryApp.R;

import java.util.List;

public class TableDataAdapter extends RecyclerView.Adapter<TableDataAdapter.ViewHolder> {

    private List<TableRowData> data;

    public TableDataAdapter(List<TableRowData> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_row_hot_spot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, which is the list's size, so
        // this get stays in range.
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
     * Looks up the three TextViews once per inflated row, so each bind only has to set text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMatch;
        TextView textHotSpotOnly;
        TextView textHotSpotAndBullsEye;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textMatch = itemView.findViewById(R.id.textMatch);
            textHotSpotOnly = itemView.findViewById(R.id.textHotSpotOnly);
            textHotSpotAndBullsEye = itemView.findViewById(R.id.textHotSpotAndBullsEye);
        }
    }
}
