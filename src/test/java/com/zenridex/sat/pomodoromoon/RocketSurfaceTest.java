package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.saft_engine.dsSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RocketSurfaceTest {

    static final int GREEN = 0xFF2E7D32;
    final Context app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    dsSurfaceView surface;

    @Before
    public void setUp() {
        // The current preference set is "Mars", in green.
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("First_Launch", false)
                .putInt("Preferences_ID", 2).putInt("autolaunch_count", 500).commit();
        PreferencesDatabase sets = new PreferencesDatabase(app);
        sets.getWritableDatabase().insert("Preferences", null, PreferencesDatabase.buildContentValues(Color.RED, "Default", 25, 5, 15, 4, true, true, true, 0));
        sets.getWritableDatabase().insert("Preferences", null, PreferencesDatabase.buildContentValues(GREEN, "Mars", 25, 5, 15, 4, true, true, true, 0));
        activity = new AppHost().launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        surface = MainActivityTest.page(activity, MainActivity.TimerFragment.class).rocketSurface;
        assertEquals(1080, surface.getWidth());
        // What the window system does when the surface appears; its render thread finds no canvas here.
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        surface.surfaceDestroyed(surface.getHolder());
    }

    Bitmap frame() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What the render thread does with the canvas it locked. */
    void draw(Canvas canvas) throws Exception {
        Method draw = dsSurfaceView.class.getDeclaredMethod("drawFrame", Canvas.class);
        draw.setAccessible(true);
        draw.invoke(surface, canvas);
    }

    int art(int id, int x, int y) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(app.getResources(), id, options).getPixel(x, y);
    }

    static int count(Bitmap b, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    /** Taps at (x, y), 300 ms after the last tap, and gives the screens it opened. */
    List<String> tap(int x, int y) throws Exception {
        Field last = dsSurfaceView.class.getDeclaredField("lastTapTime");
        last.setAccessible(true);
        last.setLong(surface, 0);
        long t = SystemClock.uptimeMillis();
        surface.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainActivityTest.idle();
        List<String> opened = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            opened.add(started.getComponent().getShortClassName().substring(1));
        }
        return opened;
    }

    // Clouds in the set's colour, sprites and the rocket, the set's tag and the goal countdown.
    @Test
    public void drawsSceneInTheSetsColour() throws Exception {
        Bitmap f = frame();
        int bg = app.getColor(R.color.colorBackground);
        // Cloud at 35 %, 13 %: green at alpha 200 over the background.
        int cloud = f.getPixel(523, 252);
        assertEquals((Color.red(GREEN) * 200 + Color.red(bg) * 55) / 255f, Color.red(cloud), 2);
        assertEquals((Color.green(GREEN) * 200 + Color.green(bg) * 55) / 255f, Color.green(cloud), 2);
        assertEquals(art(R.mipmap.sprite_home_planet, 14, 160), f.getPixel(100, 1220));
        // The rocket, decoded at the screen's density, shows its resting frame (1 of 12) over its stand.
        Bitmap rocket = BitmapFactory.decodeResource(app.getResources(), R.mipmap.sprite_rocket);
        assertEquals(rocket.getPixel(rocket.getWidth() / 12 + 50, 120), f.getPixel(244, 822));
        // The stand's tag box right of the stand, holding the set's name.
        int tag = app.getColor(R.color.colorTag);
        assertTrue(count(f, tag, 355, 705, 455, 735) > 1000);
        int cx = 648, cy = surface.getHeight() * 8 / 10;
        assertEquals(art(R.mipmap.sprite_countdown, 48, 48), f.getPixel(cx + 50, cy + 50));
        assertTrue(count(f, app.getColor(R.color.colorText), cx + 120, cy - 40, cx + 400, cy + 60) > 100);
    }

    // The countdown runs to the end of today, and to the end of tomorrow only while the
    // day's goal is met. The clock stands still here.
    @Test
    @Config(instrumentedPackages = "com.zenridex.sat.pomodoromoon")
    public void countdownTargetsTomorrowOnlyWhileTheGoalIsMet() throws Exception {
        surface.setGoalProgress(2, 0);
        Bitmap today = firstCountdownLine(frame());
        surface.setGoalProgress(2, 2);
        assertFalse(firstCountdownLine(frame()).sameAs(today));
        // a new day, nothing done yet
        surface.setGoalProgress(2, 0);
        assertTrue(firstCountdownLine(frame()).sameAs(today));
    }

    Bitmap firstCountdownLine(Bitmap f) {
        int cy = surface.getHeight() * 8 / 10;
        return Bitmap.createBitmap(f, 648, cy - 60, surface.getWidth() - 648, 60);
    }

    // A launched rocket flies off, then a new one stands on the pad.
    @Test
    public void launchedRocketIsReplacedOnThePad() throws Exception {
        int resting = frame().getPixel(244, 822);
        surface.launchRockets();
        for (int i = 0; i < 9; i++) frame();
        assertTrue(frame().getPixel(244, 822) != resting);
        frame();
        assertEquals(resting, frame().getPixel(244, 822));
    }

    // A tap on a sprite opens its screen; it draws nothing itself, since the canvas is the
    // render thread's.
    @Test
    public void spriteTapsOpenTheirScreens() throws Exception {
        int[] drawn = {0};
        draw(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0]++;
            }
        });
        int afterFrame = drawn[0];
        assertEquals(List.of("GameServicesActivity"), tap(700, 120));
        assertEquals(List.of("SettingActivity"), tap(350, 1100));
        assertEquals(List.of("SettingsListActivity"), tap(300, 900));
        assertEquals(List.of("UpgradeActivity"), tap(650, 400));
        // A sprite's tag text is part of it.
        assertEquals(List.of("UpgradeActivity"), tap(800, 375));
        int cy = surface.getHeight() * 8 / 10;
        assertEquals(List.of("GoalListActivity"), tap(700, cy + 20));
        assertEquals(List.of(), tap(490, 900));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cvGetAll) != null);
        assertEquals(afterFrame, drawn[0]);
    }
}
