package com.raltebex.delhiautojunction;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

/**
 * Test-only host for the registration, OTP and complaint screens until the module activities
 * (Auto, Taxi, NextBus) compile: the same layout (content_main with mainContainer), the screen
 * shown as their showFragment shows it.
 */
public class FragmentHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
    }

    public static FragmentHostActivity show(Fragment fragment) {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    public Fragment screen() {
        return getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
