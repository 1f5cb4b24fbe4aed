/*
 * Draws a button sprite from a horizontal strip of equal-width frames, placed by percentages of a
 * 1080x1560 baseline scaled by screen width, with an optional text label on a colored tag. The
 * constructor builds the label and its text bounds, rescales the bitmap to the screen, and only
 * then fixes the frame size. Each draw advances the frame and draws it, adds a one-frame dark tint
 * if handleTouch marked it pressed, then draws the tag and label. refreshValue and setPrefix
 * rebuild the label.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zenridex.sat.pomodoromoon.R;

import java.text.NumberFormat;

/**
 * Simple UI elements used in the game
 */
public class LabeledSprite {

    private dsSurfaceView view;
    private String label, prefix;
    private final int id;
    /**
     * Only mode 2 places the label, to the right of the sprite; any other value leaves every label
     * coordinate at zero and adds nothing to the touch area.
     */
    private final int labelMode;
    private final int frameWidth;
    private final int frameHeight;
    private Bitmap bitmap;
    private Paint textPaint, tagPaint;
    private Rect textBounds;
    private Canvas canvas;
    private Bitmap tagBitmap;
    /**
     * valueIndex picks this sprite's entry in the values arrays, with -1 meaning none;
     * settingIndex -1 keeps the label plain and makes refreshValue do nothing.
     */
    private int screenWidth, frameCountLimit, valueIndex, settingIndex;
    private int xPercent, yPercent, frameOffset = 0;
    private float scale = 1;
    private boolean cycling = false;
    private float textSize = 0;
    private boolean visible = true, alwaysEnabled = false, pressed = false;
    private boolean tintOnPress;

    private static final Typeface TAG_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    public LabeledSprite(dsSurfaceView surfaceView, Bitmap spriteImage, Bitmap tagImage, int id
        , int xPercent, int yPercent, String prefix, int labelMode, int frameCountLimit
        , int valueIndex, int settingIndex, boolean tintOnPress) {
        this.view = surfaceView;
        this.bitmap = spriteImage;
        this.tagBitmap = tagImage;
        this.id = id;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.prefix = prefix;
        this.labelMode = labelMode;
        this.frameCountLimit = frameCountLimit;
        this.valueIndex = valueIndex;
        this.settingIndex = settingIndex;
        this.tintOnPress = tintOnPress;
        screenWidth = surfaceView.getScreenWidth();
        enableIfSpecialId();
        // updateLabel must run before rescale, which reads label and textBounds to size the tag.
        updateLabel(0);
        rescale(screenWidth);
        // Taken after rescale, so it is the scaled width; e.g. a 600px strip with frameCountLimit
        // 3 gives 200px frames.
        frameWidth = bitmap.getWidth() / frameCountLimit;
        frameHeight = bitmap.getHeight();
    }

    /**
     * @return pixel offset from left side of screen
     */
    private int computeX() {
        float baselineWidth = 1080f;
        // Uses the width-derived scale, e.g. xPercent 50 on a 540px screen: scale 0.5, so 0.5 *
        // 0.5 * 1080 = 270.
        return (int)((xPercent / 100f) * scale * baselineWidth);
    }

    /**
     * @return pixel offset from top side of screen
     */
    private int computeY() {
        float baselineHeight = 1560f;
        // Scaled by width, not height: yPercent 50 at scale 0.5 gives 0.5 * 0.5 * 1560 = 390.
        return (int)((yPercent / 100f) * scale * baselineHeight);
    }

    /**
     * text paint
     */
    private Paint createTextPaint(int textColor) {
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTypeface(TAG_TYPEFACE);
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    /**
     * simple paint
     */
    private Paint createTagPaint(int tagColor) {
        Paint tagPaint = new Paint();
        tagPaint.setColor(tagColor);
        tagPaint.setStyle(Paint.Style.FILL);
        return tagPaint;
    }

    /**
     * Sprites with id 8 always count as enabled
     */
    private void enableIfSpecialId() {
        if (id == 8) {
            alwaysEnabled = true;
        }
    }

    /**
     * advance to the next canvas frame
     */
    private void advanceFrame() {
        // Runs once per draw; with frameCountLimit 3, cycling shows frames 0, 1, 2, 0, and turning
        // it off snaps back to frame 0.
        if (cycling) {
            frameOffset++;
            frameOffset = frameOffset % (frameCountLimit);
        } else {
            frameOffset = 0;
        }
    }

    /**
     * Update button title to current value
     */
    private void updateLabel(int value) {
        label = prefix;
        // The value is appended only for settings and only when non-zero, with locale digit
        // grouping, e.g. 1200 becomes ": 1,200" in an English locale.
        if (settingIndex != -1) {
            if (value != 0)
                label += ": " + NumberFormat.getNumberInstance().format(value);
        }

        textPaint = new Paint();
        textBounds = new Rect();
        textPaint = createTextPaint(view.getResources().getColor(R.color.colorText));
        textSize = view.getResources().getDimension(R.dimen.tag_size);
        textPaint.setTextSize(textSize);
        // These bounds, measured at the tag_size dimension, drive the label box in draw, the touch
        // width in handleTouch and the tag size in rescale.
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        tagPaint = new Paint();
        tagPaint = createTagPaint(view.getResources().getColor(R.color.colorTag));
    }

    /**
     * draw the button sprite normally or tinted
     */
    public void draw(Canvas c) {
        advanceFrame();
        canvas = c;
        int offsetX = frameWidth * frameOffset;
        int x = computeX();
        int y = computeY();

        if (visible) {
            Rect src = new Rect(offsetX, 0, offsetX + frameWidth, frameHeight);
            Rect dst = new Rect(x, y, x + frameWidth, y + frameHeight);
            canvas.drawBitmap(bitmap, src, dst, null);
            // Draws the frame again through a black multiply filter at alpha 80 to darken it;
            // clearing pressed makes the tint last only this one frame.
            if (tintOnPress && pressed) {
                Paint tintPaint = new Paint();
                tintPaint.setAlpha(80);
                int filterColor = Color.BLACK;
                PorterDuff.Mode filterMode = PorterDuff.Mode.MULTIPLY;
                tintPaint.setColorFilter(new PorterDuffColorFilter(filterColor, filterMode));
                canvas.drawBitmap(bitmap, src, dst, tintPaint);
                pressed = false;
            }

        }

        if (!label.equals("")) {
            int labelOffsetX;
            int labelOffsetY;
            int labelBoxOffsetX;
            int labelBoxOffsetY;
            int labelTextX;
            int labelTextY;
            int tagOffsetX;
            switch (labelMode) {
                // E.g. text bounds 100x40, x 270 and frameWidth 200 give text start 470, box right
                // 580, box bottom y + 48 and baseline y + 40, with the tag ending at 470.
                case 2:
                    // label sits to the right of the sprite
                    labelOffsetX = x + frameWidth;
                    labelOffsetY = y - (int)(textBounds.height() * 0.05);
                    int labelBoxWidth = (int)(textBounds.width() * 1.10);
                    int labelBoxHeight = (int)(textBounds.height() * 1.20);
                    labelBoxOffsetX = labelOffsetX + labelBoxWidth;
                    labelBoxOffsetY = y + labelBoxHeight;
                    labelTextX = labelOffsetX;
                    labelTextY = y + textBounds.height();
                    tagOffsetX = labelOffsetX - tagBitmap.getWidth();
                    break;
                default:
                    labelOffsetX = 0;
                    labelOffsetY = 0;
                    labelBoxOffsetX = 0;
                    labelBoxOffsetY = 0;
                    labelTextX = 0;
                    labelTextY = 0;
                    tagOffsetX = 0;
                    break;
            }

            if (visible) {
                Rect src = new Rect(0, 0, tagBitmap.getWidth(), tagBitmap.getHeight());
                Rect dst = new Rect(tagOffsetX, labelOffsetY, labelOffsetX, labelBoxOffsetY);
                canvas.drawBitmap(tagBitmap, src, dst, null);
                canvas.drawRect(labelTextX, labelOffsetY, labelBoxOffsetX, labelBoxOffsetY, tagPaint);
                canvas.drawText(label, labelTextX, labelTextY, textPaint);
            }
        }
    }

    /**
     * @return button id
     */
    public int getId() {
        return id;
    }

    public Boolean isEnabled(int[] values) {
        // values must hold index valueIndex whenever it is not -1; id 8 or valueIndex -1 counts as
        // enabled whatever the values.
        return alwaysEnabled || valueIndex == -1 || values[valueIndex] != 0;
    }

    /**
     * @return id of a sprite that should be pressed
     */
    public int handleTouch(float x, float y) {
        // Stays 0 on a miss, so a miss looks the same as a hit on a sprite whose id is 0.
        int currentId = 0;
        int tx = computeX();
        int ty = computeY();
        int labelOffsetX = 0;
        if (!label.equals("")) {
            switch (labelMode) {
                case 2:
                    labelOffsetX = textBounds.width();
                    break;
                default:
                    break;
            }
        }
        // Strict bounds, so edges miss; in mode 2 the area widens by the text width, e.g. tx 270,
        // frameWidth 200 and text 100 accept x strictly between 270 and 570.
        if (x > tx && x < tx + frameWidth + labelOffsetX) {
            if (y > ty && y < ty + frameHeight + 0) {
                currentId = id;
                // The render thread owns the canvas, so the tint appears on its next draw call.
                pressed = true;
            }
        }
        return currentId;
    }

    /**
     * Rescale bitmaps, according to current resolution
     */
    public void rescale(int width) {
        float w = 1080f;
        float prevScale = scale;
        scale = width / w;
        // Resizes by scale / prevScale, so repeating the same width keeps the size, and floors the
        // width to a multiple of frameCountLimit: a 601px strip of 3 frames going to half scale
        // becomes 300px.
        bitmap = Bitmap.createScaledBitmap(bitmap
            , (int)((bitmap.getWidth() * scale) / prevScale / frameCountLimit) * frameCountLimit
            , (int)((bitmap.getHeight() * scale) / prevScale)
            , true);
        if (!label.equals("")) {
            int size = textBounds.height();
            tagBitmap = Bitmap.createScaledBitmap(tagBitmap, size, size, true);
        }
    }

    public void setCycling(Boolean cycling) {
        this.cycling = cycling;
    }

    public void refreshValue(int[] values) {
        if (settingIndex != -1) {
            // Rescaling resizes the tag to the new text height; the bitmap keeps its size because
            // the scale ratio is 1.
            updateLabel(values[valueIndex]);
            rescale(screenWidth);
        }
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        // Rebuilding with value 0 drops any value suffix until the next refreshValue.
        updateLabel(0);
    }

}
