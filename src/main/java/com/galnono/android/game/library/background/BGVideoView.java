/*
 * The VideoView in which GameBackground plays the player's looping background video.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a video background.
 */
public class BGVideoView extends VideoView {
    /**
     * The two-argument constructor lets the view be inflated from a layout.
     */
    public BGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
