package gov.ca.lot.caLotteryApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawGamesStartTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
    }

    @Test
    public void startShowsTheGamesFromTheServer() {
        BaseActivity_v1 activity = AppTestSupport.startFromSplash();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8
                && AppTestSupport.visibleTexts(list).toString().contains("Jackpot")));
        System.out.println(AppTestSupport.visibleTexts(activity.getWindow().getDecorView()));
        assertEquals("Draw Games", BaseActivity_v1.toolbar_title.getText().toString());
    }
}
