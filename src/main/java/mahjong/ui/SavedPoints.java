/*
 * Keeps a list of integer points and persists it in GameSettings under one key as a JSON array
 * string; load() replaces the list with the stored values and save() writes the current list back.
 */
package mahjong.ui;

import android.text.TextUtils;

import game.common.GameSettings;

import java.util.LinkedList;

import org.json.JSONArray;

public class SavedPoints extends LinkedList<Integer> {
    @Override
    public void clear() {
        // Clearing also deletes the stored entry, so load(), which calls clear() first, leaves the
        // points only in memory until save() runs again.
        super.clear();
        removeSaved();
    }

    public void removeSaved() {
        GameSettings.getInstance().remove("KEY_SAVED_POINTS");
    }

    public void load() {
        try {
            String points = GameSettings.getInstance().getString("KEY_SAVED_POINTS", null);
            // A missing or empty stored entry leaves the list as it is.
            if (!TextUtils.isEmpty(points)) {
                clear();
                try {
                    JSONArray jsonArray = new JSONArray(points);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        add(jsonArray.getInt(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            JSONArray array = new JSONArray();
            for (Integer point : this) {
                array.put((int) point);
            }
            GameSettings.getInstance().setString("KEY_SAVED_POINTS", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
