package com.raltebex.delhiautojunction.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holds one row's views (message, vehicle number, vehicle type and an action button) so they are
 * looked up once per inflated row.
 */
class ViewHolderReview {
    TextView messageText;
    TextView vehicleNoText;
    TextView vehicleTypeText;
    Button actionButton;
}
