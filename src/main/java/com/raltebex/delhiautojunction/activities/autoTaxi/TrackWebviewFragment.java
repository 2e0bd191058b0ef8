/*
 * Shows a tracking web page in a fragment, loading the URL saved in preferences under
 * PREF_TRACK_URL. onCreateView first applies the saved language as the default locale and updates
 * the resource configuration, then inflates the layout, logs a Firebase select-content event for
 * this screen, and sets up the WebView, back button and progress bar. Links followed in the page
 * stay in the same WebView through MyWebViewClient, and a WebChromeClient drives a horizontal
 * progress bar that hides once loading completes.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class TrackWebviewFragment extends Fragment {

    String trackUrl;
    private Context myContext = null;
    WebView webView;
    View rootView;
    ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myContext = getActivity();

        // The locale is changed before inflation so strings in the inflated layout resolve in the
        // saved language.
        String myLanguage = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale myLocale = new Locale(myLanguage);
        Locale.setDefault(myLocale);
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        getActivity().getResources().updateConfiguration(conf, getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(
                R.layout.fragment_track_vehicle_webview, container, false);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "10");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrackWebviewFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        trackUrl = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRACK_URL);

        // onCreateView already runs on the main thread, and runOnUiThread runs the action at once
        // in that case, so webView is assigned before the chrome client is attached below.
        getActivity().runOnUiThread(new Runnable() {

            @SuppressLint("SetJavaScriptEnabled")
            public void run() {
                webView = (WebView) rootView.findViewById(R.id.webview);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(trackUrl);
                webView.setWebViewClient(new MyWebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(true);
                // A scale of 1 with a wide viewport makes the page start zoomed out as far as
                // allowed.
                webView.setInitialScale(1);
            }


        });
        // go back to the previous fragment
        ImageButton btn_back = (ImageButton) rootView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back pops the host activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);
        // Depends on webView having been assigned inside the Runnable above.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The bar hides at 100 and shows again for any lower value, so it reappears when a
                // new page starts loading.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }


            }
        });
        return rootView;

    }


    /**
     * Returning true after loading the URL here keeps each navigated link inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
