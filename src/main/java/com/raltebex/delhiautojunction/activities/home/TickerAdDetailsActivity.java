/*
 * Shows a web page passed in the launching intent, reusing the shared WebView setup of
 * TouristPlaceDetailsActivity.
 */
package com.raltebex.delhiautojunction.activities.home;

import android.app.Activity;
import android.os.Bundle;

import com.raltebex.delhiautojunction.R;

/**
 * The page behind Home's ticker (the "tickerUrl" extra), loaded in a WebView with a progress bar.
 */
public class TickerAdDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticker_ad_details);

        // showPage looks up R.id.webview and R.id.progressbar_Horizontal in this activity, so this
        // layout must contain both ids.
        TouristPlaceDetailsActivity.showPage(this, getIntent().getStringExtra("tickerUrl"));
    }
}
