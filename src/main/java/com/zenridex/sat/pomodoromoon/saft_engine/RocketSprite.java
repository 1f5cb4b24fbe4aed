/*
 * Animates a rocket from a 12-frame strip: it rests on frame 1, can cycle through frames 0 to 4,
 * and once looping starts plays all 12 frames while drifting right and up during the later ones.
 * Position comes from percentages of a 1080x1560 baseline scaled by screen width, and isFinished
 * reports reaching the last frame.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zenridex.sat.pomodoromoon.R;

/**
 * Animated rocket sprite drawn over the game canvas
 */
public class RocketSprite {

    private Bitmap bitmap;
    private int frameIndex = 0, idleFrame = 0;
    private final int frameWidth, frameHeight;
    private int screenWidth;
    private int xPercent = 1, yPercent = 1, frameCount = 12;
    private Boolean looping = false, cycling = false;

    // initialize rocket sprite at its starting position
    public RocketSprite(dsSurfaceView surfaceView) {
        xPercent = 18;
        yPercent = 45;
        bitmap = BitmapFactory.decodeResource(surfaceView.getResources(), R.mipmap.sprite_rocket);
        screenWidth = surfaceView.getScreenWidth();
        surfaceView.getScreenHeight();
        scaleToWidth(screenWidth);
        frameWidth = bitmap.getWidth() / frameCount;
        frameHeight = bitmap.getHeight();
        idleFrame = 1;
    }

    /**
     * @return left pixel offset
     */
    private int computeX() {
        float baselineWidth = 1080f;
        int x = (int)((xPercent / 100f) * scale * baselineWidth);
        int bridgeSteps = 7;
        // From frame 8 on, x moves in equal steps toward 30% of the screen width: on a 1080px
        // screen x starts at 194, the step is (324 - 194) / 5 = 26, so frame 11 sits at 298.
        if (frameIndex > bridgeSteps) {
            double overallOffset = screenWidth * 0.3;
            double step = (overallOffset - x) / (frameCount - bridgeSteps);
            x = (int)(x + step * (frameIndex - bridgeSteps));
        }
        return x;
    }

    /**
     * @return top pixel offset
     */
    private int computeY() {
        float baselineHeight = 1560f;
        int y = (int)((yPercent / 100f) * scale * baselineHeight);
        int bridgeSteps = 5;
        // From frame 6 on, y steps toward the top: at scale 1 y starts at 702, the step is -702 /
        // 7, so frame 11 sits near 100.
        if (frameIndex > bridgeSteps) {
            double overallOffset = 0;
            double step = (overallOffset - y) / (frameCount - bridgeSteps);
            y = (int)(y + step * (frameIndex - bridgeSteps));
        }
        return y;
    }

    /**
     * move to next in-game frame
     */
    private void advanceFrame() {
        // Looping takes priority over cycling and wraps from frame 11 back to 0; cycling alone
        // covers frames 0 to 4.
        if (looping) {
            frameIndex++;
            frameIndex = frameIndex % (frameCount);
        } else {
            if (cycling) {
                frameIndex++;
                frameIndex = frameIndex % 5;
            } else {
                frameIndex = idleFrame;
            }
        }
    }

    /**
     * Redraw the sprite on provided canvas
     */
    public void draw(Canvas canvas) {
        advanceFrame();
        int offsetX = frameWidth * frameIndex;
        int x = computeX();
        int y = computeY();
        Rect src = new Rect(offsetX, 0, offsetX + frameWidth, frameHeight);
        Rect dst = new Rect(x, y, x + frameWidth, y + frameHeight);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * @return true if reached last frame, false if not reached last frame
     */
    public Boolean isFinished() {
        // True only while frame 11 is showing, since looping wraps to 0 on the next draw.
        return frameIndex >= frameCount - 1;
    }

    private float scale = 1;

    /**
     * Rescales the bitmap to the given screen width, relative to a 1080px baseline
     */
    public void scaleToWidth(int width) {
        float baselineWidth = 1080f;
        float prevScale = scale;
        scale = width / baselineWidth;
        // Same scheme as LabeledSprite.rescale: resize by scale / prevScale and floor the width to
        // a multiple of the 12 frames.
        bitmap = Bitmap.createScaledBitmap(bitmap,
            (int)((bitmap.getWidth() * scale) / prevScale / frameCount) * frameCount,
            (int)((bitmap.getHeight() * scale) / prevScale),
            true);
    }

    // start looping through all frames
    public void startLooping() {
        looping = true;
    }

    public void setCycling(Boolean cycling) {
        this.cycling = cycling;
    }
}
