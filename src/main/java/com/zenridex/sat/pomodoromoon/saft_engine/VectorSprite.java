/*
 * Draws a vector drawable at a position and size scaled from a 1080x1560 baseline by screen width,
 * tinted with one color filter at a fixed alpha. rescale computes the pixel box that draw uses,
 * and setTint swaps the filter for one kind of sprite.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * UI element rendered as pre-colored vector
 */

public class VectorSprite {

    VectorDrawableCompat drawable;
    dsSurfaceView view;
    private final int kind;
    private int drawableRes, x, y, width, height, alpha = 255;
    private final int baseWidth, baseHeight;
    private int xPercent = 1, yPercent = 1;
    PorterDuffColorFilter colorFilter;
    private float scale = 1;
    private int screenWidth, screenHeight;

    /**
     * creates a vector sprite, scaled to the current screen size
     */
    public VectorSprite(dsSurfaceView surfaceView, int kind, int drawableRes
        , int xPercent, int yPercent, int baseWidth, int baseHeight, int filterColor, int alpha) {
        view = surfaceView;
        this.drawableRes = drawableRes;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.kind = kind;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.alpha = alpha;
        // SRC_ATOP paints the color over only the drawable's opaque pixels, keeping its shape.
        this.colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        screenWidth = surfaceView.getScreenWidth();
        screenHeight = surfaceView.getScreenHeight();
        rescale(screenWidth, screenHeight);
    }

    /**
     * redraw the vector sprite
     */
    public void draw(Canvas canvas) {
        // save and restore keep the translation from shifting anything drawn after this sprite.
        canvas.save();
        canvas.translate(x, y);
        // The drawable is created anew on each draw, so a filter set by setTint shows on the next
        // frame.
        drawable = VectorDrawableCompat.create(view.getResources(), drawableRes, null);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(colorFilter);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * resize vector
     */
    public void rescale(int screenWidth, int screenHeight) {
        float w = 1080f, h = 1560f;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Only width sets the scale: on a 720px screen the scale is 2/3, so baseWidth 150 gives
        // 100 and yPercent 50 gives 520.
        scale = screenWidth / w;
        x = (int)((xPercent / 100f) * scale * w);
        y = (int)((yPercent / 100f) * scale * h);
        width = (int)(baseWidth * scale);
        height = (int)(baseHeight * scale);
    }

    /**
     * re-tints the sprite, only for sprites of kind 10001
     */
    public void setTint(int tintColor) {
        if (kind == 10001) {
            this.colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
