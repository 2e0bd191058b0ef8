/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): the stand-ins
 * of stubs/ are always there, so it answers SUCCESS. Only what this app calls. See README.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A bare message dialog; Play services' own offers to install or update.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
