package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.Konstants;

/**
 * The last page of the draw results pager: a note that older results are on the Lottery website.
 */
public class DrawDetailFinalPage extends Fragment {

    /**
     * The page looks the same at any position; position is the index the pager asks for.
     */
    static DrawDetailFinalPage newInstance(int position) {
        return new DrawDetailFinalPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setPadding(48, 48, 48, 48);
        view.setAutoLinkMask(Linkify.WEB_URLS);
        view.setText("Results of older draws are available at " + Konstants.getBase_url_pws());
        // The pager is mirrored, so each page mirrors itself back as DrawDetailPage does.
        view.setRotationY(180);
        return view;
    }
}
