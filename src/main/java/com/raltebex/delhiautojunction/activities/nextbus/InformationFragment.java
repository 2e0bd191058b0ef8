/*
 * Inflates a static explanation screen whose only behaviour is its back button.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;

/**
 * Explains the next-bus screens: the bus colours, ETA, STA and frequency, and the occupancy icons.
 */
public class InformationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_information, container, false);

        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the last back-stack entry of the hosting activity, returning to the screen
                // that pushed this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
