/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Achievements {
    public interface LoadAchievementsResult {
        List<Achievement> getAchievements();

        /** Frees the loaded achievements; getAchievements is empty after it. */
        void release();
    }

    private final Set<String> unlocked = new LinkedHashSet<String>();

    public synchronized void unlock(GoogleApiClient client, String id) {
        unlocked.add(id);
    }

    /** Loads the unlocked achievements; the client must be connected. */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        // Only unlocked ids appear here, each as STATE_UNLOCKED, and forceReload is ignored; the
        // real load also lists revealed and hidden achievements.
        final List<Achievement> achievements = new ArrayList<Achievement>();
        for (String id : unlocked) {
            achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public List<Achievement> getAchievements() {
                return achievements;
            }

            @Override
            public void release() {
                achievements.clear();
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
