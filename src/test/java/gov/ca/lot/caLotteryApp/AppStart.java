package gov.ca.lot.caLotteryApp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: Surefire's default patterns leave it out). Starts the
 * stand-in server, launches the manifest's launcher activity, follows it to Draw Games, prints the
 * title and the visible tile texts (also into target/app-start.txt) and saves the screen as
 * target/app-start.png. Run: mvn -B -q test -Dtest=AppStart && cat target/app-start.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppTestSupport.server();
        AppTestSupport.noticesSeen();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        BaseActivity_v1 activity = Robolectric.buildActivity(BaseActivity_v1.class, next).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null
                && AppTestSupport.visibleTexts(list).toString().contains("Jackpot")));

        StringBuilder out = new StringBuilder("Title: " + BaseActivity_v1.toolbar_title.getText() + "\n");
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append("Tile ").append(list.getFirstVisiblePosition() + i + 1).append(": ")
                    .append(AppTestSupport.visibleTexts(list.getChildAt(i))).append('\n');
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("Screen: ").append(png.getAbsolutePath()).append('\n');
        // Surefire sends a test's output to target/surefire-reports (redirectTestOutputToFile in
        // the pom), so the lines also go to a file that the start command prints.
        System.out.print(out);
        Files.write(Paths.get("target/app-start.txt"), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
