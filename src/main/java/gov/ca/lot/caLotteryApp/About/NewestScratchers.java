package gov.ca.lot.caLotteryApp.About;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.Analytics;

/**
 * The newest Scratchers games: the Lottery's web page in a WebView.
 */
public class NewestScratchers extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.webview_fragment, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages and their links stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity_v1.changeToolBarName(pageTitle());
        Analytics.INSTANCE.trackScreenName(getActivity(), pageTitle());
    }

    /**
     * @return the address of the page to show
     */
    protected String pageUrl() {
        return Konstants.INSTANCE.getUrl_newest_scratchers_pws();
    }

    /**
     * @return the screen's title
     */
    protected String pageTitle() {
        return "New Scratchers";
    }
}
