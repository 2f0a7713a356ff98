/*
 * Persists the mahjong game's settings, statistics and one saved game in a single
 * SharedPreferences store, reached through a process-wide instance that is built the first time
 * SettingsHolder is used. Most setters write one key each with apply(), while saveGame writes a
 * whole snapshot with one commit() that getSavedField, getSavedGameState and getSavedTime read
 * back. Statistics are keyed by type and difficulty. Piece-style lists are stored as one
 * underscore-joined string, which getPieceStyles parses and checks against the known piece ids.
 */
package game.common;

import app.mahjong.MahjongPaths;
import app.mahjong.PieceData;
import app.core.AppContextHolder;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.mahjong.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameSettings {
    /**
     * Picked once in the constructor; every read and write made through this object goes to this
     * one store.
     */
    public final SharedPreferences prefs;

    public static final class SettingsHolder {
        /**
         * Built when SettingsHolder is first touched, so the application context must already be
         * available then, since the constructor calls getSharedPreferences on it.
         */
        public static GameSettings instance = new GameSettings(AppContextHolder.appContext);

        public static GameSettings getInstance(){
            return instance;
        }
    }

    public static GameSettings getInstance(){
        return SettingsHolder.getInstance();
    }

    public GameSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cl", Context.MODE_PRIVATE);
        // Only the presence of this key decides; any other keys held in "cl" are not read when it
        // is missing.
        if(!sp.contains("KEY_FIRST_LAUNCH_TIME")){
            //"cl" 中没有首次启动时间时改用 mahjong__prefs
            sp = context.getSharedPreferences("mahjong__prefs", Context.MODE_PRIVATE);
        }
        prefs = sp;
    }

    /**
     * Deletes with apply(); after this the typed getters return their defaults for the key.
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void saveGame(String fieldEncoded, int difficulty, int undoTimes, int shuffleTimes, long time, int rewardX2, boolean gameEnd, int step) {
        // commit() writes all eight values in one synchronous write, so the snapshot is stored
        // before this returns; gameEnd is kept as 1 or 0 so getSavedGameState can return it in its
        // int array.
        prefs.edit()
                .putString("KEY_SAVED_FIELD_NEW", fieldEncoded)
                .putInt("KEY_SAVED_DIFFICULTY", difficulty)
                .putInt("KEY_SAVED_UNDO_TIMES", undoTimes)
                .putInt("KEY_SAVED_SHUFFLE_TIMES", shuffleTimes)
                .putLong("KEY_SAVED_TIME", time)
                .putInt("KEY_SAVED_REWARD_X2", rewardX2)
                .putInt("KEY_SAVED_GAME_END", gameEnd ? 1 : 0)
                .putInt("KEY_SAVED_GAME_STEP", step)
                .commit();
    }

    /**
     * 设置int
     * @param key key
     * @param value value
     */
    public void setInt(String key, int value){
        // Each setter opens its own editor and uses apply(), so reads see the new value at once
        // while the write to storage happens in the background; calling several setters makes
        // several separate writes.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * 设置long
     * @param key key
     * @param value value
     */
    public void setLong(String key, long value){
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * 设置String
     * @param key key
     * @param value value
     */
    public void setString(String key, String value){
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 设置boolean
     * @param key key
     * @param value value
     */
    public void setBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setAnimationEnabled(boolean enabled) {
        prefs.edit().putBoolean("KEY_ENABLE_ANIMATION", enabled).apply();
    }

    public void setBackground(int bgId) {
        prefs.edit().putInt("KEY_BACKGROUND", bgId).apply();
    }

    public void setDiamondNum(long num){
        // Uses the same KEY_DIAMOND_NUM key as getDiamondNum, which returns 10 when nothing is
        // stored.
        setLong("KEY_DIAMOND_NUM", num);
    }

    public void setDifficulty(int diff) {
        prefs.edit().putInt("KEY_DIFFICULTY", diff).apply();
    }

    public void setFirstLaunchTime(long time) {
        prefs.edit().putLong("KEY_FIRST_LAUNCH_TIME", time).apply();
    }

    public void setLaunchTimes(int times) {
        prefs.edit().putInt("KEY_LAUNCH_TIMES", times).apply();
    }

    public void setPieceStyle(int style) {
        prefs.edit().putInt("PIECE_STYLE", style).apply();
    }

    public void setPieceStyles(List<Integer> styles){
        // Joins the ids with underscores, e.g. [1, 3, 5] becomes "1_3_5" and an empty list becomes
        // "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < styles.size(); i++){
            if(i > 0){
                sb.append("_");
            }
            sb.append(""+styles.get(i));
        }
        prefs.edit().putString("PIECE_STYLE_S", sb.toString()).apply();
    }

    public void setAvgTime(int type, int difficulty, int avgSecs) {
        // Stats keys end in type and difficulty, e.g. type 2 at difficulty 4 writes
        // "KEY_AVG_TIME_2_4"; the getters below read the same keys and return 0 when they are
        // absent.
        prefs.edit().putInt("KEY_AVG_TIME_" + type + "_" + difficulty, avgSecs).apply();
    }

    public void setHighestScore(int type, int difficulty, long score) {
        // The highest score is the only stat stored as a long.
        prefs.edit().putLong("KEY_HIGHEST_SCORE_" + type + "_" + difficulty, score).apply();
    }

    public void setLoseTimes(int type, int difficulty, int times) {
        prefs.edit().putInt("KEY_LOSE_TIMES_" + type + "_" + difficulty, times).apply();
    }

    public void setMinTime(int type, int difficulty, int secs) {
        prefs.edit().putInt("KEY_MIN_TIME_" + type + "_" + difficulty, secs).apply();
    }

    public void setTotalTimes(int type, int difficulty, int times) {
        prefs.edit().putInt("KEY_TOTAL_TIMES_" + type + "_" + difficulty, times).apply();
    }

    public void setWinTimes(int type, int difficulty, int times) {
        prefs.edit().putInt("KEY_WIN_TIMES_" + type + "_" + difficulty, times).apply();
    }

    public void setRandomDifficulty(boolean random) {
        prefs.edit().putBoolean("KEY_RANDOM_DIFFICULTY", random).apply();
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("KEY_ENABLE_SOUND", enabled).apply();
    }

    public void setTimeChallenge(boolean timeChallenge) {
        prefs.edit().putBoolean("KEY_TIME_CHALLENGE", timeChallenge).apply();
    }

    public boolean isTimeChallenge() {
        return prefs.getBoolean("KEY_TIME_CHALLENGE", false);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public boolean getBoolean (String key, boolean def){
        return prefs.getBoolean(key, def);
    }

    public int getBackground() {
        return prefs.getInt("KEY_BACKGROUND", GameBackground.defaultBackground);
    }

    public long getDiamondNum(){
        return getLong("KEY_DIAMOND_NUM", 10L);
    }

    public int getDifficulty() {
        // Falls back to GameActivity.difficulty when no difficulty has been stored.
        return prefs.getInt("KEY_DIFFICULTY", GameActivity.difficulty);
    }

    public String getSavedField() {
        // Null means no game has been saved; getSavedGameState picks its branch on this.
        return prefs.getString("KEY_SAVED_FIELD_NEW", null);
    }

    public long getFirstLaunchTime() {
        return prefs.getLong("KEY_FIRST_LAUNCH_TIME", 0);
    }

    public int getLaunchTimes() {
        return prefs.getInt("KEY_LAUNCH_TIMES", 0);
    }

    public int getPieceStyle() {
        return prefs.getInt("PIECE_STYLE", 1);
    }

    public List<Integer> getPieceStyles() {

        List<Integer> results = new ArrayList<>();

        // With nothing stored, the default "1" gives the list [1].
        String str = prefs.getString("PIECE_STYLE_S", "1");
        String[] strs = str.split("_");

        ArrayList<Integer> list = PieceData.getPieceIds();

        for(String s : strs){
            // an empty list is stored as "", which splits into one empty part
            if (s.isEmpty())
                continue;
            // A part that is not a decimal int makes parseInt throw NumberFormatException, and
            // nothing here catches it.
            int pid = Integer.parseInt(s);
            // pid is boxed to Integer, so contains compares by value; ids missing from
            // PieceData.getPieceIds() are dropped and duplicates are kept, e.g. "1_3_99" gives [1,
            // 3] when 99 is not a known id.
            if(list.contains(pid))
                results.add(pid);
        }
        // Makes sure the result is never empty by falling back to style 1 when every stored part
        // was skipped or filtered out.
        if (results.size() == 0){
            results.add(1);
        }

        return results;
    }

    public int getAvgTime(int type, int difficulty) {
        return prefs.getInt("KEY_AVG_TIME_" + type + "_" + difficulty, 0);
    }

    public long getHighestScore(int type, int difficulty) {
        return prefs.getLong("KEY_HIGHEST_SCORE_" + type + "_" + difficulty, 0);
    }

    public int getLoseTimes(int type, int difficulty) {
        return prefs.getInt("KEY_LOSE_TIMES_" + type + "_" + difficulty, 0);
    }

    public int getTotalTimes(int type, int difficulty) {
        return prefs.getInt("KEY_TOTAL_TIMES_" + type + "_" + difficulty, 0);
    }

    public int getWinTimes(int type, int difficulty) {
        return prefs.getInt("KEY_WIN_TIMES_" + type + "_" + difficulty, 0);
    }

    /**
     * Callers read the array by position in this fixed order: difficulty, undo times, shuffle
     * times, reward x2, game end as 1 or 0, then step. The saved time is a long and is read
     * separately with getSavedTime.
     */
    public int[] getSavedGameState() {
        // A stored field marks a saved game. Without one, the result uses the same defaults that
        // apply when a single key is missing: difficulty from getDifficulty, reward x2 of 1, and 0
        // for the rest.
        if(getSavedField() != null) {
            return new int[] {
                    prefs.getInt("KEY_SAVED_DIFFICULTY", getDifficulty()),
                    prefs.getInt("KEY_SAVED_UNDO_TIMES", 0),
                    prefs.getInt("KEY_SAVED_SHUFFLE_TIMES", 0),
                    prefs.getInt("KEY_SAVED_REWARD_X2", 1),
                    prefs.getInt("KEY_SAVED_GAME_END", 0),
                    prefs.getInt("KEY_SAVED_GAME_STEP", 0)
            };
        }
        else {
            return new int[] {
                    getDifficulty(),
                    0,
                    0,
                    1,
                    0,
                    0
            };
        }
    }

    public long getSavedTime()
    {
        return prefs.getLong("KEY_SAVED_TIME", 0);
    }

    /**
     * Zeroes the six stats for difficulties 2 through 6 only under the type
     * MahjongPaths.currentBg, leaving other types as they are; each call makes 30 separate apply()
     * writes.
     */
    public static void resetAllStats() {
        for (int i = 2; i <= 6; ++i) {
            GameSettings.getInstance().setTotalTimes(MahjongPaths.currentBg, i, 0);
            GameSettings.getInstance().setWinTimes(MahjongPaths.currentBg, i, 0);
            GameSettings.getInstance().setLoseTimes(MahjongPaths.currentBg, i, 0);
            GameSettings.getInstance().setAvgTime(MahjongPaths.currentBg, i, 0);
            GameSettings.getInstance().setMinTime(MahjongPaths.currentBg, i, 0);
            GameSettings.getInstance().setHighestScore(MahjongPaths.currentBg, i, 0);
        }
    }

    public String getTheme() {
        return prefs.getString("KEY_THEME", null);
    }

    public boolean isAnimationEnabled() {
        // Animation and sound default to on, while random difficulty and time challenge default to
        // off.
        return prefs.getBoolean("KEY_ENABLE_ANIMATION", true);
    }

    public boolean isRandomDifficulty() {
        return prefs.getBoolean("KEY_RANDOM_DIFFICULTY", false);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("KEY_ENABLE_SOUND", true);
    }

    public int randomLevel(){
        // Picks evenly from 2 to 6, the same range resetAllStats clears; nextInt(5) returns 0 to
        // 4, so index 0 gives 2 and index 4 gives 6.
        List<Integer> integerList = new ArrayList<>();
        integerList.add(2);
        integerList.add(3);
        integerList.add(4);
        integerList.add(5);
        integerList.add(6);

        Random random = new Random();
        int index = random.nextInt(integerList.size());

        return integerList.get(index);
    }
}
