/*
 * Supplies the fragments for the draw pager. For Hot Spot every position gets a
 * DrawDetailHotSpotPage. For other games the last position gets DrawDetailFinalPage and every
 * earlier position gets a DrawDetailPage for that index. DrawDetailFragment sets the count and the
 * game and calls notifyDataSetChanged when the game changes.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gov.ca.lot.caLotteryApp.Konstants;

public class DrawDetailPagerAdapter extends FragmentStatePagerAdapter {
    private int _count;
    /**
     * Public so DrawDetailFragment.changeGame can replace it directly.
     */
    public DrawGame data;

    public DrawDetailPagerAdapter(FragmentManager fm, int count, DrawGame drawGame) {
        super(fm);
        this._count = count;
        this.data = drawGame;
    }

    /**
     * Does not notify the pager, so callers must call notifyDataSetChanged afterwards.
     */
    public void setCount(int count) {
        _count = count;
    }

    @Override
    public int getCount() {
        return _count;
    }

    @Override
    public Fragment getItem(int position) {

        Log.d("getItem Postion: ", position + "Count:" + _count);
        // Needs DrawDetailFragment.tabLayout to be set, that is, the fragment's view must exist
        // before any page is built.
        DrawDetailFragment.tabLayout.setContentDescription("page " + position + "of" + _count);


        // Hot Spot = Single Page
        if (data.getGameNumber() == Konstants.GN_22_HOT_SPOT) { // HOT SPOT

            return DrawDetailHotSpotPage.newInstance();

        } else if (position == this._count - 1) {

            return DrawDetailFinalPage.newInstance(position);

        } else {

            return DrawDetailPage.newInstance(position);

        }
    }


    /**
     * Returning POSITION_NONE makes the pager drop and recreate every page on
     * notifyDataSetChanged, so pages built for the old game are not reused.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
