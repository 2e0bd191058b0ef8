/*
 * Shows a server-hosted metro network map in a WebView, with a back button that pops the fragment
 * back stack. onCreateView first applies the saved app language to the activity's resources, then
 * inflates the layout and logs a screen analytics event. It then configures and loads the WebView
 * and attaches a chrome client that drives a horizontal progress bar from the page's load
 * progress. A nested client keeps followed links inside the same WebView.
 */
package com.raltebex.delhiautojunction.activities.metro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class MetroNetwork extends Fragment {

    View rootView;
    String mapUrl = "";
    private Context myContext = null;
    ProgressBar progressBar;
    /**
     * Loading each requested URL into the same view and returning true keeps link taps inside this
     * screen. The system would otherwise pass them to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    WebView webView;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Kept in a field so the fragment's other code can reach the activity context without
        // calling getActivity again.
        myContext  = getActivity();

        // The stored language code becomes the process default locale and the activity's resource
        // configuration. This happens before inflation, so the layout's strings resolve in that
        // language.
        String lang = AppUtil.getStringValueFromPrefrence( getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_metro_network, container, false);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params1 = new Bundle();
        // The item id, name and content type tag this screen in the SELECT_CONTENT analytics
        // event; each metro screen sends its own id.
        params1.putString(FirebaseAnalytics.Param.ITEM_ID, "16");
        params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "MetroNetwork");
        params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

        // The map page is a fixed path appended to the configured base URL, and the Runnable below
        // reads it from this field.
        mapUrl = UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/metro/networkmap.html";

        ImageButton imgButtonBack =  rootView.findViewById(R.id.btn_back);
        imgButtonBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // onCreateView runs on the UI thread, and runOnUiThread then runs the Runnable at once.
        // webView is therefore assigned before the chrome client is attached further down.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = (WebView) rootView.findViewById(R.id.webview);
                // History, form data and cache (including disk files, given true) are cleared so
                // each visit fetches the map fresh.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(mapUrl);
                webView.setWebViewClient(new MyWebViewClient());
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(true);
                // A scale of 1 with a wide viewport opens the page fully zoomed out, and the
                // enabled zoom controls let the user pinch in.
                webView.setInitialScale(1);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);

            // This relies on webView having been set by the Runnable above; if that code moved to
            // a later callback, this line would hit a null field.
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {

                    super.onProgressChanged(view, progress);
                    progressBar.setProgress(progress);
                    // The bar shows for any progress below 100 and hides once the page reports
                    // 100. A new load that restarts progress makes it visible again.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
