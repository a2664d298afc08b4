/*
 * Keeps the followed basketball match ids as one comma-joined string under a single
 * SharedPreferences key. Every public method re-reads and splits that string, so there is no
 * in-memory copy to keep in step with storage. Add and delete rewrite the whole string, and only
 * when the list actually changed. New ids are appended, so the list keeps the order of following.
 */
package com.belvedor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 篮球关注的比赛: the followed basketball match ids, in the order they were followed, kept in
 * SharedPreferences (football follows live in the database, see DBManager).
 */
public class AttentionManager {

    private static final String FILE = "attention";
    private static final String BASKETBALL = "basketball_ids";

    private final SharedPreferences preferences;

    public AttentionManager(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private List<String> basketballIds() {
        String ids = preferences.getString(BASKETBALL, "");
        // An absent or empty value gives an empty list. The copy into an ArrayList matters because
        // Arrays.asList is fixed-size, and add or remove on it would throw.
        return TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    private void save(List<String> ids) {
        preferences.edit().putString(BASKETBALL, TextUtils.join(",", ids)).commit();
    }

    public List<AttentionItem> getBasketballAttentionList() {
        List<AttentionItem> items = new ArrayList<AttentionItem>();
        for (String id : basketballIds()) {
            items.add(new AttentionItem(id));
        }
        return items;
    }

    public boolean isBasketballAttention(String matchId) {
        return basketballIds().contains(matchId);
    }

    public void addBasketballAttention(String matchId) {
        List<String> ids = basketballIds();
        // Duplicates are ignored, so following the same match twice leaves one entry and causes no
        // write.
        if (!ids.contains(matchId)) {
            ids.add(matchId);
            save(ids);
        }
    }

    public void deleteBasketballAttention(String matchId) {
        List<String> ids = basketballIds();
        if (ids.remove(matchId)) {
            save(ids);
        }
    }
}
