/*
 * Hosts a scene of labeled building sprites, text effects, a rocket, tinted clouds and a
 * daily-goal countdown on a surface, draws it through drawFrame from a RenderThread, and turns
 * taps into calls on the hosting MainActivity. The surface lifecycle sets the order:
 * surfaceCreated records the size, builds the scene and starts a fresh thread; surfaceChanged
 * rescales every element; surfaceDestroyed stops and joins the thread. Setters called from outside
 * only store values or raise flags, which the next drawFrame applies. Tap handling and
 * setUpgradeLevels lock the surface holder while they touch shared state.
 */
package com.zenridex.sat.pomodoromoon.saft_engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.zenridex.sat.pomodoromoon.MainActivity;
import com.zenridex.sat.pomodoromoon.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class dsSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private boolean animationOn;
    private Boolean tagTextPending;
    private String preferenceName;
    private RenderThread gameThread;
    private int rocketColor;
    /**
     * Holds an upgrade level per index, 14 entries; sprites read their value and enabled state
     * from it, and entry 11 picks the autolauncher's tag.
     */
    private int[] upgradeLevels;
    private final List<VectorSprite> clouds;
    private final List<AnimatedSprite> effects;
    private final List<RocketSprite> rockets;
    private final List<Countdown> labels;
    private boolean upgradesChanged;
    private int screenWidth;
    private int screenHeight;
    private final List<LabeledSprite> sprites;
    private GestureDetector gestureDetector;
    private int goalDone;
    private int goal;

    /**
     * Time of the last accepted single tap, used to drop taps that follow within 300 ms.
     */
    private long lastTapTime;

    public dsSurfaceView(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
        upgradeLevels = new int[14];
        upgradesChanged = false;
        clouds = new ArrayList<>();
        sprites = new ArrayList<>();
        animationOn = false;
        effects = new ArrayList<>();
        rockets = new ArrayList<>();
        rocketColor = Color.WHITE;
        tagTextPending = false;
        preferenceName = "";
        labels = new ArrayList<>();
        goal = 0;
        goalDone = 0;
        lastTapTime = 0;
        // gestureListener is a field initializer, which Java runs after super() and before this
        // body, so it is already set here.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // isInEditMode is true in the layout editor preview, where the render thread and surface
        // callbacks are not set up.
        if (!this.isInEditMode()) init(ctx);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            synchronized (getHolder()) {
                // Every sprite sees a long press, newest first, and the returned codes are
                // ignored.
                for (int i = sprites.size() - 1; i >= 0; i--) {
                    sprites.get(i).handleTouch(x, y);
                }
            }
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Long timeSinceLastTap = System.currentTimeMillis() - lastTapTime;
            // Taps 300 ms or less after the last accepted one are dropped entirely.
            if (timeSinceLastTap > 300) {
                lastTapTime = System.currentTimeMillis();
                float x = e.getX();
                float y = e.getY();
                synchronized (getHolder()) {
                    boolean handled = false;
                    // Walks from the last-added sprite, which is drawn on top, and calls
                    // handleTouch on every sprite, but only the first code that matches a case
                    // below acts; the remaining sprites are still touched once handled is true.
                    for (int i = sprites.size() - 1; i >= 0; i--) {
                        int whichButton;
                        whichButton = sprites.get(i).handleTouch(x, y);
                        if (!handled) {
                            handled = true;
                            switch (whichButton) {
                                case 1:
                                    ((MainActivity) getContext()).openGameServices();
                                    // this button does not stop sprites below from handling the tap
                                    handled = false;
                                    break;
                                case 2:
                                    ((MainActivity) getContext()).openTimerSettings();
                                    break;
                                case 4:
                                    ((MainActivity) getContext()).openShop();
                                    break;
                                case 6:
                                    ((MainActivity) getContext()).openSettingsList();
                                    break;
                                case 8:
                                    ((MainActivity) getContext()).showStoreDialog();
                                    break;
                                case 100:
                                    ((MainActivity) getContext()).openUpgrades();
                                    break;
                                default:
                                    // Unknown codes, including 0, leave the tap free for the next
                                    // sprite.
                                    handled = false;
                            }
                        }
                    }
                    // Countdown labels are tested independently of the sprites, so one tap can
                    // open the goals screen as well as a sprite's screen.
                    for (int i = labels.size() - 1; i >= 0; i--) {
                        int whichButton;
                        whichButton = labels.get(i).hitTest(x, y);
                        switch (whichButton) {
                            case 12:
                                ((MainActivity) getContext()).openGoals();
                                break;
                        }
                    }
                }
            }
            // Returning false here does not affect delivery, because onTouchEvent ignores the
            // detector's result.
            return false;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private void initClouds() {
        clouds.clear();
        // The three clouds share kind, base size 290 by 100, the current rocket colour and alpha
        // 0xC8, which is 200 of 255; only the drawable and position differ.
        clouds.add(createCloud(10001, R.drawable.ic_cloud, 35, 13, 290, 100, rocketColor, 0xC8));
        clouds.add(createCloud(10001, R.drawable.ic_cloud_03, 70, 40, 290, 100, rocketColor, 0xC8));
        clouds.add(createCloud(10001, R.drawable.ic_cloud_03, 20, 61, 290, 100, rocketColor, 0xC8));
    }

    private void initSprites() {
        // List order is drawing order and the reverse of tap order, so later entries appear on top
        // and get the first chance at a tap. Literals such as 001, 002, 006, 00 and 04 are octal
        // in Java, but with digits below 8 they equal their decimal values.
        sprites.clear();
        sprites.add(createSprite(R.mipmap.sprite_planet, R.drawable.ic_sprite_tag_tr, 1000, 0, 00, "", 2, 1, -1, -1, Boolean.FALSE));
        sprites.add(createSprite(R.mipmap.sprite_flag, R.drawable.ic_sprite_tag_tr, 100, 50, 22, getContext().getString(R.string.tag_upgrades), 2, 1, -1, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_sputnik, R.drawable.ic_sprite_tag_tr, 001, 60, 04, getContext().getString(R.string.tag_game), 2, 1, -1, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_home_planet, R.drawable.ic_sprite_tag_tr, 002, 8, 68, getContext().getString(R.string.tag_settings), 2, 1, -1, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_greenhouse, R.drawable.ic_sprite_tag_tr, 100, 55, 27, "", 2, 1, 0, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_flute, R.drawable.ic_sprite_tag_tr, 100, 55, 27, "", 2, 1, 1, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_collider, R.drawable.ic_sprite_tag_tr, 100, 41, 15, "", 2, 1, 8, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_cloning, R.drawable.ic_sprite_tag_tr, 100, 35, 23, "", 2, 1, 3, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_genetic, R.drawable.ic_sprite_tag_tr, 100, 35, 23, "", 2, 1, 5, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_dna, R.drawable.ic_sprite_tag_tr, 100, 42, 28, "", 2, 1, 2, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_neodoro, R.drawable.ic_sprite_tag_tr, 100, 28, 30, "", 2, 1, 4, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_frankedoros, R.drawable.ic_sprite_tag_tr, 100, 54, 34, "", 2, 1, 6, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_xenodoro, R.drawable.ic_sprite_tag_tr, 100, 28, 30, "", 2, 1, 7, -1, Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_rocket_stand, R.drawable.ic_sprite_tag_tr, 006, 18, 45, getTagText(), 2, 1, -1, -1, Boolean.TRUE));
        // Only this sprite passes an upgrade level, entry 11 as read now, as its settingIndex; the
        // others pass -1.
        sprites.add(createSprite(R.mipmap.sprite_autolauncher_off, R.drawable.ic_sprite_tag_tr, 8, 39, 53, getContext().getString(R.string.tag_autolauncer), 2, 1, 11, upgradeLevels[11], Boolean.TRUE));
        sprites.add(createSprite(R.mipmap.sprite_autolauncher, R.drawable.ic_sprite_tag_tr, 9, 39, 53, "", 2, 1, 11, -1, Boolean.TRUE));
    }

    private String getAutolauncherTagText() {
        String autolaunchTag;
        String noAutolaunch = getContext().getString(R.string.tag_autolauncer_empty);
        // Level 0 of upgrade 11 selects the empty-autolauncher wording.
        if (upgradeLevels[11] != 0) {
            autolaunchTag = getContext().getString(R.string.tag_autolauncer);
        } else {
            autolaunchTag = noAutolaunch;
        }
        return autolaunchTag;
    }

    private RocketSprite createRocket(final int effectId) {
        return new RocketSprite(this);
    }

    private VectorSprite createCloud(final int kind, final int drawableRes, final int xPercent, final int yPercent, final int baseWidth, final int baseHeight, int color, int alpha) {
        return new VectorSprite(this, kind, drawableRes, xPercent, yPercent, baseWidth, baseHeight, color, alpha);
    }

    private LabeledSprite createSprite(final int spriteRes, final int tagRes, final int id, final int xPercent, final int yPercent, final String prefix, final int labelMode, final int frameCountLimit, final int valueIndex, final int settingIndex, final Boolean tintOnPress) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false, the mipmap is decoded at its stored pixel size instead of being
        // scaled to the screen density.
        options.inScaled = false;
        Bitmap spriteBit = BitmapFactory.decodeResource(getResources(), spriteRes, options);
        Bitmap labelBit = loadDrawableBitmap(getContext(), tagRes);
        return new LabeledSprite(this, spriteBit, labelBit, id, xPercent, yPercent, prefix, labelMode, frameCountLimit, valueIndex, settingIndex, tintOnPress);
    }

    private Bitmap loadDrawableBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Rasterises the drawable at its intrinsic size, which suits vector drawables; a drawable
        // with no intrinsic size reports -1, and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void init(Context ctx) {
        gameThread = new RenderThread(this);
        // Drawing starts only once surfaceCreated arrives through this callback, and that method
        // also replaces the thread created here.
        getHolder().addCallback(this);
    }

    protected void drawFrame(Canvas canvas) {
        // Layers are painted in this order, each over the last: background, sprites, effects,
        // rockets, clouds, countdown.
        canvas.drawColor(getContext().getResources().getColor(R.color.colorBackground));
        for (LabeledSprite sprite : sprites) {
            // Pushed every frame, so setAnimation_on takes effect on the next frame.
            sprite.setCycling(animationOn);
            if (upgradesChanged) {
                if (sprite.getId() == 8) {
                    sprite.setPrefix(getAutolauncherTagText());
                }
                // One changed-upgrades flag refreshes every sprite in the same frame; the flag is
                // cleared at the end of drawFrame.
                sprite.refreshValue(upgradeLevels);
            }
            if (tagTextPending && sprite.getId() == 6) {
                sprite.setPrefix(getTagText());
                // Cleared after the first matching sprite, so only one sprite with id 6 gets the
                // new name.
                tagTextPending = false;
            }
            // Sprites not enabled for the current levels are skipped but still receive the updates
            // above.
            if (sprite.isEnabled(upgradeLevels)) {
                sprite.draw(canvas);
            }
        }
        for (Iterator<AnimatedSprite> ii = effects.iterator(); ii.hasNext(); ) {
            synchronized (ii) {
                AnimatedSprite animation = ii.next();
                if (!animation.isFinished()) {
                    animation.draw(canvas);
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the list during the walk.
                    ii.remove();
                }
            }
        }
        // a finished rocket is replaced by a new one; spawnRocket rebuilds the list, so the walk
        // ends there
        for (Iterator<RocketSprite> ii = rockets.iterator(); ii.hasNext(); ) {
            synchronized (ii) {
                RocketSprite rocket = ii.next();
                if (!rocket.isFinished()) {
                    rocket.setCycling(animationOn);
                    rocket.draw(canvas);
                } else {
                    ii.remove();
                    spawnRocket();
                    break;
                }
            }
        }
        for (VectorSprite cloud : clouds) {
            // Retinted every frame, so setRocketColor reaches clouds that were already built.
            cloud.setTint(rocketColor);
            cloud.draw(canvas);
        }
        for (Iterator<Countdown> ii = labels.iterator(); ii.hasNext(); ) {
            synchronized (ii) {
                Countdown label = ii.next();
                // The goal values set by setGoalProgress reach the label here, just before it
                // draws.
                label.setProgress(goal, goalDone);
                label.draw(canvas);
            }
        }
        // setUpgradeLevels waits for the frame, so no change made during it is cleared here.
        upgradesChanged = false;
    }

    public void spawnRocket() {
        // Leaves exactly one fresh rocket in the list.
        rockets.clear();
        rockets.add(createRocket(1001));
    }

    public String getTagText() {
        String defaultName = getContext().getString(R.string.tag_setting_list);
        String originalName = getContext().getString(R.string.settings_name);
        String tagText;
        // A null name, or one equal to the stock settings name, falls back to the generic
        // settings-list tag.
        if (preferenceName != null && !preferenceName.equals(originalName)) {
            tagText = preferenceName;
        } else {
            tagText = defaultName;
        }
        return tagText;
    }

    public void launchRockets() {
        for (Iterator<RocketSprite> ii = rockets.iterator(); ii.hasNext(); ) {
            synchronized (ii) {
                RocketSprite rocket = ii.next();
                // startLooping reaches only the rockets in the list at this moment.
                rocket.startLooping();
            }
        }
    }

    public void setGoalProgress(int goal, int goalDone){
        this.goal = goal;
        // Stored only; drawFrame passes them to each countdown label on the next frame.
        this.goalDone = goalDone;
    }

    /**
     * Passes every touch event to the gesture detector.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning true keeps the view receiving the rest of each gesture after ACTION_DOWN,
        // which GestureDetector needs to recognise taps and long presses.
        return true;
    }

    public int getScreenHeight() {
        // Stays 0 until surfaceCreated or surfaceChanged has run.
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setAnimation_on(final Boolean bool){
        animationOn = bool;
    }

    public void setAutolauncherReady(final Boolean bool){
    }

    public void setPreferenceName(final String name) {
        preferenceName = name;
        // The next frame moves the name onto the tag of the sprite whose id is 6.
        tagTextPending = true;
    }

    public void setRocketColor(final int rockColor) {
        rocketColor = rockColor;
    }

    public void setUpgradeLevels(final int[] newUpgradeLevels) {
        // Stored as given, not copied; editing it afterwards without calling this again doesn't
        // trigger a refresh. The render thread draws a frame while holding the holder.
        synchronized (getHolder()) {
            upgradeLevels = newUpgradeLevels;
            upgradesChanged = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reads the view's own size rather than the callback's width and height arguments.
        screenWidth = getWidth();
        screenHeight = getHeight();

        for (VectorSprite cloud : clouds) {
            cloud.rescale(screenWidth, screenHeight);
        }
        for (LabeledSprite sprite : sprites) {
            sprite.rescale(screenWidth);
        }
        for (AnimatedSprite effect : effects) {
            effect.setViewSize(screenWidth, screenHeight);
        }
        for (RocketSprite rocket : rockets) {
            rocket.scaleToWidth(screenWidth);
        }
        for(Countdown label : labels){
            label.rescale(screenWidth, screenHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        initClouds();
        initSprites();
        labels.clear();
        // Places the countdown at 6 and 8 tenths across and down, 7 percent of the screen height
        // tall, from a one-frame sheet; it reads screenWidth and screenHeight, so they are set
        // above first.
        labels.add(new Countdown(this, BitmapFactory.decodeResource(getResources(), R.mipmap.sprite_countdown), 6, 8, 7, 1));
        spawnRocket();
        // A new thread is made on each surface creation, because a Java Thread can be started only
        // once and surfaceDestroyed ends the previous one.
        gameThread = new RenderThread(this);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Clears the running flag, then blocks until the thread exits; an interrupted join is
        // logged and retried, so the method returns only after the thread has ended.
        gameThread.setRunning(false);
        while (retry) {
            try {
                gameThread.join();
                gameThread = null;
                retry = false;
            } catch (InterruptedException e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }
    }
}
