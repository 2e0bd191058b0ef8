/*
 * Inflates a static about screen and fills in the one value known only at run time, the installed
 * app version. It also wires two taps: one hands a link to the system, the other leaves the
 * screen.
 */
package com.raltebex.delhiautojunction.activities.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

/**
 * About the app: what it does, its version, and the transport department's site, which the
 * "powered by" line opens in the browser.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

        TextView versionText = (TextView) rootView.findViewById(R.id.version_txt);
        // The label string and the installed version are joined with a single space, read from the
        // hosting activity each time the view is created.
        versionText.setText(getString(R.string.app_ver) + " " + AppUtil.appVersion(getActivity()));

        TextView poweredByText = (TextView) rootView.findViewById(R.id.text_power_by);
        poweredByText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web URI lets the system pick a browser to open the page. The
                // page does not open inside this app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfiguration.DELHI_GOV_URL)));
            }
        });

        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the last transaction put on the activity's back stack, which returns to the
                // screen that opened this one when it was shown with a back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
