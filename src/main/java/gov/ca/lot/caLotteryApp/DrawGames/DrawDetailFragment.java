/*
 * Pages through a game's draws. It builds a ViewPager with DrawDetailPagerAdapter from the game in
 * the host activity's Intent, links a dot TabLayout to it, and lets the activity swap in a new
 * game or jump to a page. Hot Spot always gets one page. Daily 3 with more than one draw gets one
 * page per two draws, other games get one page per draw, and both add one final page.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;

public class DrawDetailFragment extends Fragment {

    private static final String TAG = "DrawDetailFragment";

    private ViewPager mPager;
    private DrawDetailPagerAdapter mAdapter;
    /**
     * Static so DrawDetailPagerAdapter.getItem can set its content description; it holds the tab
     * layout of the most recently created view.
     */
    public static TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.draw_detail_pager, container, false);
        DrawGame selectedGame = getActivity().getIntent().getExtras().getParcelable("drawGame");

        mPager = view.findViewById(R.id.pager);

        // Mirror the pager horizontally
        mPager.setRotationY(180);

        // The child fragment manager is used because the pages belong to this fragment, not to the
        // activity.
        mAdapter = new DrawDetailPagerAdapter(getChildFragmentManager(), getCount(selectedGame), selectedGame);
        mPager.setAdapter(mAdapter);

        tabLayout = view.findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(mPager, false);
        // The tabs are mirrored like the pager, so the dots move in the same direction as the
        // pages.
        tabLayout.setRotationY(180);

        return view;
    }

    // Relays a page selection to the pager
    public void changePage(int page) {
        Log.d(TAG, "Changing page to " + page);
        mPager.setCurrentItem(page);
    }


    /**
     * Examples: Daily 3 with 7 draws gives 1 + 7/2 = 4 pages, and a game trimmed to 11 draws gives
     * 12. Unless the game is Hot Spot, its draw list must be non-null here.
     */
    private int getCount(DrawGame game) {
        int count = 1; // Start with 1 extra page
        if (game.getGameNumber() != Konstants.GN_22_HOT_SPOT) { // Hot Spot has a single page
            if (game.getGameNumber() == Konstants.GN_9_DAILY_3 && game.getDraws().size() > 1) { // two draws per page
                count += game.getDraws().size() / 2;
            } else {
                count += game.getDraws().size();
            }
        }
        return count;
    }

    /**
     * The count must be updated before notifyDataSetChanged so the pager sees the new size. The
     * adapter's POSITION_NONE then makes every page rebuild for the new game.
     */
    public void changeGame(DrawGame newGame) {
        mPager.setCurrentItem(0);
        mAdapter.setCount(getCount(newGame));
        mAdapter.data = newGame;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();


        Log.d(TAG, "Draw game selected:  " + DrawGamesFragment.GAMENAME);


    }

}
