/*
 * For every message part in a received SMS intent, sends one local broadcast with action "otp"
 * carrying the part's body text.
 */
package com.raltebex.delhiautojunction.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hears each arriving SMS and announces its text locally as "otp" under "message", which the OTP
 * screen reads to fill in the verification code.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS can arrive as several parts, each sent as its own broadcast, so a listener
        // may receive partial bodies.
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Intent otp = new Intent("otp");
            otp.putExtra("message", sms.getMessageBody());
            // Local broadcasts stay inside this app's process, so only its own receivers get the
            // text.
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }
}
