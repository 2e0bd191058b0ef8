/*
 * A TimePickerDialog under its own name. It passes the listener, the start time and the 24-hour
 * choice to the platform dialog and adds no behaviour.
 */
package com.raltebex.delhiautojunction.util;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The trip planner's departure-time picker. Its own OK button (the dialog is its own click
 * listener) hands the picked time to the listener.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
