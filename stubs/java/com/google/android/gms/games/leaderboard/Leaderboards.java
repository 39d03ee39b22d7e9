/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    /** Every score submitted, by leaderboard id. */
    public final Map<String, List<Long>> submitted = new HashMap<String, List<Long>>();

    /**
     * Every submitted score is kept, not just the best; the real service keeps only a player's
     * best score per leaderboard.
     */
    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!submitted.containsKey(leaderboardId)) {
            submitted.put(leaderboardId, new ArrayList<Long>());
        }
        submitted.get(leaderboardId).add(score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }
}
