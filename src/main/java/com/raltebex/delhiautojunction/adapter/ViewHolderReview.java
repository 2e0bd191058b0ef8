package com.raltebex.delhiautojunction.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holds one row's views (title, body, date and an action button) so they are looked up once per
 * inflated row.
 */
class ViewHolderReview {
    TextView titleText;
    TextView bodyText;
    TextView dateText;
    Button actionButton;
}
