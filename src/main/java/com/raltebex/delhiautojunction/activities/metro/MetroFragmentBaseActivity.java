/*
 * Hosts the metro module's screens in one container, starting at MetroHomeFragment. Later screens
 * are pushed with showFragment so Back unwinds them one at a time.
 */
package com.raltebex.delhiautojunction.activities.metro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;

/**
 * The metro module: MetroHomeFragment first, then each of the module's screens in mainContainer.
 */
public class MetroFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        // The home screen is added only on a fresh start, because a recreated activity gets its
        // fragments and back stack restored. It is added without a back-stack entry, so Back from
        // it leaves the activity.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, new MetroHomeFragment()).commit();
    }

    /** Replaces the screen; Back returns to the one before. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).addToBackStack(null).commit();
    }
}
