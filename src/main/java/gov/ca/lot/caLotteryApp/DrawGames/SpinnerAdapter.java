/*
 * Adapts a list of SpinnerItem objects for a Spinner, where each item is either a section header
 * or an entry with a title and a subtitle. The closed spinner binds only entries, into a recycled
 * spinner_item view. The drop-down inflates a new row for each position, choosing the section or
 * the entry layout from isSection and casting the item to match.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gov.ca.lot.caLotteryApp.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    private LayoutInflater inflater;

    /**
     * Passes 0 as the layout resource because both view methods inflate their own layouts instead
     * of using ArrayAdapter's default row.
     */
    public SpinnerAdapter(Context context, ArrayList<SpinnerItem> items) {
        super(context, 0, items);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only entry items are bound here; for a section item the reused or newly inflated view is
        // returned without new text.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);

        SpinnerItem item = getItem(position);

        if(item != null) {
            if(!item.isSection()){

                SpinnerEntryItem entryItem = (SpinnerEntryItem)item;

                TextView lottTitle = (TextView) convertView.findViewById(R.id.spinner_title);
                if(lottTitle != null ){
                    lottTitle.setText(entryItem.title);
                }

                TextView lottSubTitle = (TextView) convertView.findViewById(R.id.spinner_subtitle);
                if(lottSubTitle != null){
                    lottSubTitle.setText(entryItem.subtitle);
                }
            }
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new view is inflated every time, because section and entry
        // rows use different layouts and a recycled row could be of the other kind.
        SpinnerItem item = getItem(position);
        if(item != null) {
            if(item.isSection()){
                SpinnerSectionItem sectionItem = (SpinnerSectionItem)item;
                convertView = inflater.inflate(R.layout.spinner_section, parent, false);

                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                // Unlike the entry branch, this lookup is not null-checked, so the spinner_section
                // layout must contain list_item_section_text.
                TextView sectionView = (TextView) convertView.findViewById(R.id.list_item_section_text);
                sectionView.setText(sectionItem.getTitle());
            }else{
                SpinnerEntryItem entryItem = (SpinnerEntryItem)item;
                convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
                TextView childText = (TextView) convertView.findViewById(R.id.row_title);
                if(childText != null ) {
                    childText.setText(entryItem.title);
                }

                TextView childSubText = (TextView) convertView.findViewById(R.id.row_subtitle);
                if(childSubText != null){
                    childSubText.setText(entryItem.subtitle);
                }
            }
        }

        return convertView;
    }

}
