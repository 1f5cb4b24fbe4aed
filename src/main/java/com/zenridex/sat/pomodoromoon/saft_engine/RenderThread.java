/*
 * Runs the drawing loop for a dsSurfaceView on its own thread: while running stays set, it locks
 * the holder's canvas, has the view draw a frame while holding the holder's lock, posts the
 * canvas, then sleeps out the rest of a 200 ms frame, about 5 frames per second.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.graphics.Canvas;
import android.util.Log;

/**
 * Render thread that redraws the surface view through its surface holder
 */

public class RenderThread extends Thread {

    private volatile boolean running = false;
    private final dsSurfaceView surfaceView;

    public RenderThread(dsSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        // target frame time in milliseconds
        long frameTimeMillis = 1000 / 5;
        long startTime;
        long sleepTime;
        while (running) {
            Canvas canvas = null;
            startTime = System.currentTimeMillis();
            try {

                canvas = surfaceView.getHolder().lockCanvas();
                if (canvas == null) {
                    // A null canvas means the surface cannot be drawn on, so the loop ends as if
                    // stopped.
                    break;
                }
                synchronized (surfaceView.getHolder()) {
                    surfaceView.drawFrame(canvas);
                }
            } finally {
                if (canvas != null) {
                    surfaceView.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            // E.g. a frame that took 50 ms sleeps 150 ms; an overrun still sleeps 10 ms.
            sleepTime = frameTimeMillis - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0)
                    sleep(sleepTime);
                else
                    sleep(10);
            } catch (Exception e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }
    }
}
