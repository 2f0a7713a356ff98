/*
 * Loads the game's sound effects into one SoundPool and plays them on request, unless sound is
 * turned off in GameSettings. Each SoundEffect value maps to the ID that SoundPool.load returned
 * for its resource, and playSound looks that ID up. A single process-wide instance is created from
 * App.application the first time getInstance is called.
 */
package sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.galnono.android.game.mahjong.App;

import app.mahjong.ResourceIds;

import game.common.GameSettings;

import java.util.HashMap;

public class SoundManager {


    public enum SoundEffect {
        PENG,
        SELECT,
        SHUFFLE,
        END,
        FAIL,
        GAME_START,
        NEW_RECORD,
        TIME_UP,
        COUNTDOWN,
        COUNTDOWN2
    }

    public SoundPool soundPool;
    public HashMap<SoundEffect, Integer> soundIds = new HashMap<SoundEffect, Integer>();

    public static final class InstanceHolder {
        /**
         * Initialized when InstanceHolder is first used, so the sounds load on the first
         * getInstance call and not when SoundManager itself is loaded.
         */
        public static SoundManager instance = new SoundManager(App.application);

        public static SoundManager getInstance() {
            return instance;
        }
    }

    public static final SoundManager getInstance() {
        return InstanceHolder.getInstance();
    }


    public SoundManager(Context context) {
        // The pool must exist before loadSounds uses it, so these two calls cannot swap.
        initSoundPool();
        loadSounds(context);
    }


    @TargetApi(21)
    public void initSoundPool() {
        AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
    }

    // 加载声音
    public final void loadSounds(Context context) {
        // load returns an ID at once while the sample is still being prepared, so a play call
        // right after construction may find it not yet ready.
        soundIds.put(SoundEffect.PENG, soundPool.load(context, ResourceIds.mahjong_peng, 1));
        soundIds.put(SoundEffect.SELECT, soundPool.load(context, ResourceIds.mahjong_select, 1));
        soundIds.put(SoundEffect.SHUFFLE, soundPool.load(context, ResourceIds.mahjong_shuffle, 1));
        soundIds.put(SoundEffect.END, soundPool.load(context, ResourceIds.mahjong_end, 1));
        soundIds.put(SoundEffect.FAIL, soundPool.load(context, ResourceIds.mahjong_fail, 1));
        soundIds.put(SoundEffect.GAME_START, soundPool.load(context, ResourceIds.mahjong_gamestart, 1));
        soundIds.put(SoundEffect.NEW_RECORD, soundPool.load(context, ResourceIds.mahjong_newrecord, 1));
        soundIds.put(SoundEffect.TIME_UP, soundPool.load(context, ResourceIds.mahjong_timeup, 1));
        soundIds.put(SoundEffect.COUNTDOWN, soundPool.load(context, ResourceIds.mahjong_countdown, 1));
        soundIds.put(SoundEffect.COUNTDOWN2, soundPool.load(context, ResourceIds.mahjong_countdown_2, 1));
    }

    /*
     * 播放声音
     */
    public void playSound(SoundEffect effect) {
        if (!GameSettings.getInstance().isSoundEnabled()) {
            return;
        }

        // Every enum value is loaded in the constructor, so this check fails only for a null
        // effect, which then plays nothing.
        if (soundIds.containsKey(effect)) {

            int priority = 0;
            int flag = 0;

            int playRate = 1;
            if (effect == SoundEffect.SHUFFLE) {
                playRate = 2;// 洗牌声音特殊处理
            }

            // The arguments are full left and right volume, priority 0, a loop count of 0 so the
            // sound plays once, and a rate of 2 for SHUFFLE, which plays it at double speed.
            soundPool.play(soundIds.get(effect), 1, 1, priority, flag, playRate);
        }
    }
}
