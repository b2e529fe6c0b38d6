package gov.ca.lot.caLotteryApp.SecondChance.ManualEntry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.SecondChance.TicketProcessor;

/**
 * The Manual tab of Enter 2nd Chance: the user types a ticket's code and submits it through
 * TicketProcessor. The form stays for further codes.
 */
public class ManualEntryTabsMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_entry_tab, container, false);
        final EditText code = (EditText) view.findViewById(R.id.manual_entry_code);
        view.findViewById(R.id.manual_entry_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TicketProcessor(getActivity(), getFragmentManager()).submitTicket(code.getText().toString().trim(), false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No scanner is shown, so the scan timeout and the drawer leave the Scan tab's view alone.
        BaseActivity_v1.from2ndChance = false;
    }
}
