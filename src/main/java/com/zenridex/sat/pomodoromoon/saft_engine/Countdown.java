/*
 * Draws one frame of a sprite-sheet bitmap at a spot given in tenths of the screen, with two text
 * lines to its right: the time left until the end of the day and how many units of a daily goal
 * remain. The owner calls setProgress before each draw; once progress reaches the goal, the
 * countdown runs to the end of the next day instead. rescale sizes the sheet to a share of the
 * screen height and records the screen size that positions are computed from. hitTest reports 12
 * for a touch inside the frame.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zenridex.sat.pomodoromoon.R;

import java.util.Calendar;

public class Countdown {
    private static final Typeface fancyType = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private Bitmap bitmap;
    private int width;
    private int height;
    private Boolean nextDay;
    private int goal;
    private int progress;
    private int xPercent;
    private int yPercent;
    private int heightPercent;
    private int frameWidth;
    private int frameHeight;
    private int frameGrid;
    private int frameOffset;
    private dsSurfaceView view;
    private Paint paint;
    private float lineSpacing;

    public Countdown(dsSurfaceView view, Bitmap bitmap, int xPercent, int yPercent, int heightPercent, int frameGrid) {
        this.view = view;
        this.bitmap = bitmap;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.heightPercent = heightPercent;
        this.frameGrid = frameGrid;
        nextDay = false;
        paint = new Paint();
        paint.setColor(view.getResources().getColor(R.color.colorText));
        paint.setTypeface(fancyType);
        paint.setAntiAlias(true);
        paint.setTextSize(view.getResources().getDimension(R.dimen.tag_size));
        lineSpacing = paint.getTextSize() * 1.2f;
        // Needs the view's screen size to be known already; rescale also replaces the bitmap
        // passed in with the result of createScaledBitmap.
        rescale(view.getScreenWidth(), view.getScreenHeight());
    }

    private int computeX() {
        // xPercent counts tenths of the width: width 1080 and xPercent 6 give 648.
        return (int) ((width / 10.0f) * xPercent);
    }

    private int computeY() {
        return (int) ((height / 10.0f) * yPercent);
    }

    private String formatDuration(long duration) {
        float durationHours = (((duration / 1000f) / 60f) / 60f);
        int amountHours = (int) durationHours;
        int amountMinutes = (int) ((durationHours - amountHours) * 60);
        // Seconds are what is left of the whole elapsed seconds after the hours and minutes:
        // 3,723,500 ms gives 1 hour, 2 minutes, 3 seconds.
        int amountSeconds = (int) ((((duration / 1000) - (amountHours * 60L * 60L)) - (amountMinutes * 60L)));
        return String.valueOf(amountHours) + view.getResources().getString(R.string.hours) + " " + String.valueOf(amountMinutes) + view.getResources().getString(R.string.minutes) + " " + String.valueOf(amountSeconds) + view.getResources().getString(R.string.seconds);
    }

    private String formatGoalText() {
        // Clamped so that going past the goal shows 0 rather than a negative count.
        int amountRemaining = progress < goal ? goal - progress : 0;
        return String.valueOf(amountRemaining) + " " + view.getResources().getString(R.string.goal_of) + " " + String.valueOf(goal) + " " + view.getResources().getString(R.string.goal_remain);
    }

    public void draw(Canvas canvas) {
        int sx = frameOffset * frameWidth;
        int cx = computeX();
        int cy = computeY();
        Rect src = new Rect(sx, 0, sx + frameWidth, frameHeight);
        Rect dst = new Rect(cx, cy, cx + frameWidth, cy + frameHeight);
        canvas.drawBitmap(bitmap, src, dst, null);
        long nowMillis = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        if(!nextDay) {
            cal.setTimeInMillis(nowMillis);
        } else {
            cal.setTimeInMillis(nowMillis + (1000 * 60 * 60 * 24));
        }
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        Long endOfDayMillis = cal.getTimeInMillis();
        // Text is drawn with its baseline at the frame's top edge, starting just right of the
        // frame; the goal line sits 1.2 text sizes lower.
        canvas.drawText(formatDuration(endOfDayMillis - nowMillis), cx + frameWidth, cy, paint);
        canvas.drawText(formatGoalText(), cx + frameWidth, cy + lineSpacing, paint);
    }

    public int hitTest(float touchX, float touchY) {
        int cx = computeX();
        int cy = computeY();
        int hitId;
        // The comparisons are strict, so touches exactly on the frame's edge miss.
        if((touchX > cx) && (touchX < cx + frameWidth) && (touchY > cy) && (touchY < cy + frameHeight)) {
            hitId = 12;
        } else {
            hitId = 0;
        }
        return hitId;
    }

    public void rescale(int screenWidth, int screenHeight) {
        int newHeight = (heightPercent * screenHeight) / 100;
        // Keeps the aspect ratio, then rounds down to a multiple of frameGrid so every frame is
        // equally wide. For example, a 400 by 200 sheet at screen height 2000 and heightPercent 7
        // becomes 140 high and 280 wide; with frameGrid 3 it becomes 279 wide with 93-pixel
        // frames. Each call scales the bitmap left by the previous call.
        int newWidth = (((bitmap.getWidth() * newHeight) / bitmap.getHeight()) / frameGrid) * frameGrid;
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        width = screenWidth;
        height = screenHeight;
        frameWidth = newWidth / frameGrid;
        frameHeight = newHeight;
    }

    public void setProgress(int targetAmount, int newAmount) {
        goal = targetAmount;
        progress = newAmount;
        // Targets the next day only while the goal is met, so a new day's goal targets today again.
        nextDay = progress >= goal;
    }
}
