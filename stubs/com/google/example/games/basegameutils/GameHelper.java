// Stand-in for BaseGameUtils' GameHelper: there is no account service here, so signing in
// connects the client and reports success once it is connected.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;

    /**
     * Both arguments are ignored here.
     */
    public GameHelper(Activity activity, int clients) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public void onStart(Activity activity) {
        beginUserInitiatedSignIn();
    }

    public void onStop() {
        client.disconnect();
    }

    public void signOut() {
        client.disconnect();
    }

    /**
     * Empty here; the library's GameHelper finishes sign-in resolutions in this method.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    public void beginUserInitiatedSignIn() {
        client.connect();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignInSucceeded();
            }
        });
    }
}
