/*
 * One-method callback an AsyncRequest calls with its reply, letting callers tell services apart.
 */
package com.raltebex.delhiautojunction.util;

/**
 * Receives an AsyncRequest's result (null when offline, "Exception" on failure) with the
 * service name it was sent to.
 */
public interface AsyncRequestCallBack {
    void asyncResponse(String response, String serviceName);
}
