package gov.ca.lot.caLotteryApp.Services;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import gov.ca.lot.caLotteryApp.R;

/**
 * Shows a web page (rules, FAQs, videos, documents) under its title, with a back arrow that
 * closes it. The page and title come in the extras "url" and "title", or "URL-fq" and "TITLE".
 */
public class ViewPDFActivity extends AppCompatActivity {
    private static final String TAG = "ViewPDFActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pdf_activity);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (url == null) {
            url = getIntent().getStringExtra("URL-fq");
            title = getIntent().getStringExtra("TITLE");
        }
        Log.d(TAG, "Showing " + url);

        Toolbar toolbar = findViewById(R.id.pdf_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.pdf_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * The toolbar's back arrow closes the screen, as the back key does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
