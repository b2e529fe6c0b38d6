/*
 * Starts ViewPDFActivity once for each pair of extra names its callers use. Each time it checks
 * that the title extra becomes the action bar title and that the URL extra is the page loaded into
 * the WebView.
 */
package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import gov.ca.lot.caLotteryApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPDFActivityTest {

    /** Check-A-Ticket's links send "url"/"title", Rules & FAQs sends "URL-fq"/"TITLE": both show their page. */
    @Test
    public void bothCallersExtrasShowTheirPage() {
        // Each row holds the URL extra's name first, then the title extra's name.
        String[][] callers = {{"url", "title"}, {"URL-fq", "TITLE"}};
        for (String[] extras : callers) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPDFActivity.class)
                    .putExtra(extras[0], "https://www.example.com/" + extras[0]).putExtra(extras[1], "Page " + extras[1]);
            ViewPDFActivity activity = Robolectric.buildActivity(ViewPDFActivity.class, intent).setup().get();
            assertEquals("Page " + extras[1], activity.getSupportActionBar().getTitle().toString());
            WebView page = activity.findViewById(R.id.pdf_webview);
            // getLastLoadedUrl is Robolectric's record of the last URL the WebView was asked to
            // load.
            assertEquals("https://www.example.com/" + extras[0], shadowOf(page).getLastLoadedUrl());
        }
    }
}
