/*
 * Hosts the taxi module's screens in one container and swaps them with fragment transactions,
 * either keeping the previous screen on the back stack or not.
 */
package com.raltebex.delhiautojunction.activities.taximodule;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;

/**
 * The taxi module: TaxiFragment first, then each of the module's screens in mainContainer.
 */
public class Taxi_FragmentMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        // Only a fresh start adds TaxiFragment; after recreation the fragment manager restores the
        // shown screens itself, and adding again would put a second copy on top.
        if (savedInstanceState == null)
            showFragmentNotBack(new TaxiFragment());
    }

    /** Replaces the screen; Back returns to the one before. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).addToBackStack(null).commit();
    }

    /** Replaces the screen without a way back to it. */
    public void showFragmentNotBack(Fragment fragment) {
        // Used for the first screen, so Back from it finds an empty back stack and leaves the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
    }
}
