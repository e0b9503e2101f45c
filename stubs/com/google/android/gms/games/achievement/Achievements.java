// Stand-in for Google Play Games' achievements: the unlocked ids, kept in memory for the process,
// as there is no games service here.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final ArrayList<String> unlocked = new ArrayList<>();

    /**
     * The client goes unchecked, so ids are kept while it is disconnected, unlike the library.
     */
    public void unlock(GoogleApiClient client, String id) {
        if (!unlocked.contains(id)) {
            unlocked.add(id);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked));
    }
}
