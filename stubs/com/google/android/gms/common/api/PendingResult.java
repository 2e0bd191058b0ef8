/*
 * Stand-in for Google Play services' PendingResult (play-services-base): only what this app
 * calls. See README.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result that is ready at once and is handed to its callback on the main thread. */
public class PendingResult<R extends Result> {
    private final R result;

    /**
     * The real PendingResult is abstract; this one is built directly.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
