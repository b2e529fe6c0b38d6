/*
 * Checks how draw-game logos are chosen, under Robolectric with the test server running. setUp
 * starts the activity from the splash path, so the draw-games list fills from the server. The list
 * must show each game's bundled logo, while ImageCacheManager prefers a PNG in the cache directory
 * for the list image but keeps the bundled image for the detail view.
 */
package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import gov.ca.lot.caLotteryApp.AppTestSupport;
import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.DrawGames.DrawGame;
import gov.ca.lot.caLotteryApp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest {
    /**
     * Maps each of the eight game numbers to its bundled drawable; logos are compared by resource
     * id.
     */
    private static final Map<Integer, Integer> LOGOS = Map.of(9, R.drawable.game_logo_daily_3,
            14, R.drawable.game_logo_daily_4, 11, R.drawable.game_logo_daily_derby, 10, R.drawable.game_logo_fantasy_5,
            15, R.drawable.game_logo_mega_millions, 22, R.drawable.game_logo_hot_spot,
            8, R.drawable.game_logo_super_lotto_plus, 12, R.drawable.game_logo_powerball_new);
    private BaseActivity_v1 activity;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
        activity = AppTestSupport.startFromSplash();
    }

    @Test
    public void drawGamesListShowsEachGamesLogo() {
        ListView list = activity.findViewById(android.R.id.list);
        // Waits until the list has its eight rows.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8));
        for (int i = 0; i < 8; i++) {
            int game = ((DrawGame) list.getAdapter().getItem(i)).getGameNumber();
            // A null convertView makes the adapter build a fresh row for each position.
            ImageView logo = list.getAdapter().getView(i, null, list).findViewById(R.id.list_image);
            assertEquals("game " + game, (int) LOGOS.get(game), shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aCachedLogoReplacesTheBundledOneInTheListOnly() throws Exception {
        // Writes a 30 × 10 PNG under the cached file name for game 12.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "game_logo_powerball_horiz.png"))) {
            Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCacheManager cache = new ImageCacheManager(activity);
        ImageView logo = new ImageView(activity);
        cache.loadImageResource(logo, 12);
        // A width of 30 can only come from the file written above, not from the bundled drawable.
        assertEquals(30, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        cache.loadImageDetailResource(logo, 12);
        // The detail load for the same game ignores the cached file and keeps the bundled
        // drawable.
        assertEquals(R.drawable.game_logo_powerball_new, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
