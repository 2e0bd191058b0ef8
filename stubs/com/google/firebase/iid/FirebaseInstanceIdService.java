/*
 * Stand-in for firebase-iid's FirebaseInstanceIdService, gone from every served firebase-iid:
 * a service that calls onTokenRefresh when it is started (by Firebase on a new token, or by a run).
 * See README.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
