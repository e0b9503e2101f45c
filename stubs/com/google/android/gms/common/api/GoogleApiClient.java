// Stand-in for Google Play services' GoogleApiClient: there is no account service here, so
// connect always succeeds, like the real one on a later turn of the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Made with new here; the library's GoogleApiClient is abstract and built through its Builder.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
