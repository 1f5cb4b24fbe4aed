/*
 * Draws a text string whose position steps through a list of per-frame offsets, one frame per draw
 * call, and reports when the last frame is reached. Anchor mode 1 multiplies unit coordinates by a
 * scale taken from the view size against a 1080 by 1920 reference, mode 2 treats them as tenths of
 * the view, and any other mode draws at the origin. setViewSize supplies the size and scale that
 * both modes read.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class AnimatedSprite {
    private static final Typeface fancyType = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private int[] frameCoords;
    private Paint paint;
    private float scale;
    private int unitX;
    private int unitY;
    private int frameIndex;
    private int frameCount;
    private int anchorMode;
    private int offsetX;
    private int offsetY;
    private String text;
    private int viewHeight;
    private int viewWidth;

    private int computeX() {
        switch (anchorMode) {
            case 1:
                return (int) (unitX * scale) + offsetX;
            case 2:
                // Mode 2 example: unitX 5 in a 1080-wide view gives 540 plus offsetX; modes other
                // than 1 and 2 ignore the offset.
                return (int) ((unitX / 10.0f) * viewWidth) + offsetX;
            default:
                return 0;
        }
    }

    private int computeY() {
        switch (anchorMode) {
            case 1:
                return (int) (unitY * scale) + offsetY;
            case 2:
                return (int) ((unitY / 10.0f) * viewHeight) + offsetY;
            default:
                return 0;
        }
    }

    /**
     * Wraps to 0 after the last frame, so with frameCount 4 the index runs 1, 2, 3, 0; frameCount
     * must not be 0 or the modulo throws.
     */
    private void advanceFrame() {
        frameIndex = ++frameIndex % frameCount;
    }

    // frameCoords holds one x/y offset pair per frame
    public void draw(Canvas canvas) {
        advanceFrame();
        // Frame i reads entries 2i and 2i+1, so frameCoords needs two entries per frame; the frame
        // advances before the read, so a fresh sprite skips frame 0 on its first draw when
        // frameCount exceeds 1.
        offsetX = frameCoords[frameIndex * 2];
        offsetY = frameCoords[frameIndex * 2 + 1];

        int cx = computeX();
        int cy = computeY();

        canvas.drawText(text, cx, cy, paint);
    }

    public boolean isFinished() {
        Boolean isDeadJim = false;
        if (frameIndex >= frameCount - 1) {
            isDeadJim = true;
        }
        return isDeadJim;
    }
    public void setViewSize(int newWidth, int newHeight) {
        viewWidth = newWidth;
        viewHeight = newHeight;
        // Landscape or square views scale by height against 1920 and portrait views by width
        // against 1080; a 1080 by 2400 view gives 1.0.
        scale = (viewWidth >= viewHeight) ? viewHeight / 1920f : viewWidth / 1080f;
    }
}
