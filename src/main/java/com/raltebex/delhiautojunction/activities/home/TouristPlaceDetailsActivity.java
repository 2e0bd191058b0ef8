/*
 * Shows a titled web page whose title and URL both come from intent extras. The static showPage
 * holds the WebView setup and is shared with TickerAdDetailsActivity, which needs the same
 * page-with-progress behaviour.
 */
package com.raltebex.delhiautojunction.activities.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;

/**
 * The page of a popular destination: its name above the place's own page (the "touristPlaceUrl"
 * extra), loaded in a WebView with a progress bar.
 */
public class TouristPlaceDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourist_place_details_activity);

        TextView title = (TextView) findViewById(R.id.text_title);
        // The "placeName" extra goes straight into the title bar, above the page.
        title.setText(getIntent().getStringExtra("placeName"));

        showPage(this, getIntent().getStringExtra("touristPlaceUrl"));
    }

    /** Loads the page in the activity's WebView (R.id.webview), with its progress bar. */
    static void showPage(Activity activity, String url) {
        // Both views are found in the given activity, not in a layout passed in, so any caller
        // must have set a content view holding these ids first.
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressbar_Horizontal);
        // JavaScript is switched on so pages that build their content with scripts still render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open in this same WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar follows the load and hides at completion. For example, progress 40 shows
                // the bar 40% full, and progress 100 hides it. A new load that reports below 100
                // shows it again.
                progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }
}
