/*
 * Shows the screen background as a registered picture resource, the player's image file, or a
 * looping video in a companion BGVideoView. The static setup (registerBackground, setMediaPaths,
 * defaultBackground) is shared by every instance and has to come before applyBackground.
 * applyBackground picks the source, switches the video view on or off and records the shown id in
 * current. pause and resume touch the video only while it is the current background, and
 * updateTimeProgress only stores the two values it is given.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import util.DimensionUtils;

/**
 * The screen background: one of the registered pictures, the player's own picture (IMAGE_ID) or
 * video (VIDEO_ID). An id that cannot be shown falls back to defaultBackground.
 */
public class GameBackground extends View {
    /**
     * Ids reserved for the player's own picture and video; registered ids are expected not to use
     * them.
     */
    public static final int IMAGE_ID = 99999, VIDEO_ID = 99998;
    public static int defaultBackground = 1;
    /** id -> {background res, thumbnail res} */
    public static HashMap<Integer, int[]> backgrounds = new HashMap<>();
    /**
     * File paths checked for existence at every applyBackground call, so a deleted file falls back
     * instead of failing to decode.
     */
    public static String imagePath, videoPath;
    /**
     * Passed to BitmapFactory as inSampleSize: 2 decodes the image at half width and half height,
     * a quarter of the pixels.
     */
    public static int sampleSize = 1;

    public BGVideoView videoView;
    /**
     * -1 until the first successful applyBackground; pause and resume compare it with VIDEO_ID.
     */
    public int current = -1;
    public float timeProgress, nextTimeProgress;

    public GameBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void registerBackground(int id, int[] res) {
        backgrounds.put(id, res);
    }

    public static void setMediaPaths(String image, String video, int imageSampleSize) {
        imagePath = image;
        videoPath = video;
        sampleSize = imageSampleSize;
    }

    public static int getIconRes(int id) {
        return backgrounds.get(id)[1];
    }

    public static boolean isAnimated(int id) {
        // True only for a registered id whose background drawable (index 0) implements Animatable;
        // unregistered ids give false rather than a lookup failure.
        return backgrounds.containsKey(id) && DimensionUtils.getDrawable(backgrounds.get(id)[0]) instanceof Animatable;
    }

    public static boolean isVideo(int id) {
        return id == VIDEO_ID;
    }

    public void setVideoView(BGVideoView view) {
        videoView = view;
    }

    /**
     * Returns the id actually shown.
     */
    public int applyBackground(int id) {
        if (id == IMAGE_ID && imagePath != null && new File(imagePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // The decoded bitmap becomes the view's own background, and the video below is stopped
            // and hidden.
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imagePath, options)));
            showVideo(false);
        } else if (id == VIDEO_ID && videoPath != null && new File(videoPath).exists() && videoView != null) {
            // The view's own background is cleared so that the video can be seen.
            setBackground(null);
            showVideo(true);
            videoView.setVideoPath(videoPath);
            // Looping is set once the player is prepared, so the video repeats until
            // showVideo(false) stops it.
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
            videoView.start();
        } else if (backgrounds.containsKey(id)) {
            setBackgroundResource(backgrounds.get(id)[0]);
            showVideo(false);
        } else {
            // Example: id 5 is not registered and the default is 1, so this shows 1 and returns 1.
            // If the default itself cannot be shown, the default's id is returned and nothing
            // changes, which also ends the recursion.
            return id == defaultBackground ? id : applyBackground(defaultBackground);
        }
        current = id;
        return id;
    }

    public final void showVideo(boolean show) {
        if (videoView != null) {
            // Playback is stopped before the view is hidden, so a hidden video does not keep
            // decoding.
            if (!show) videoView.stopPlayback();
            videoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void pause() {
        if (current == VIDEO_ID && videoView != null) videoView.pause();
    }

    public void resume() {
        if (current == VIDEO_ID && videoView != null) videoView.start();
    }

    /**
     * The share of the time limit used, now and one second on; animated backgrounds follow it.
     */
    public void updateTimeProgress(float progress, float next) {
        timeProgress = progress;
        nextTimeProgress = next;
    }
}
