package com.zenridex.sat.pomodoromoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The part that Android plays on a device: the timer service is brought up for the app's
 * startService and bindService calls, and activities are started as the launcher starts them.
 * Also the steps that several tests take as a user or the service's timer would.
 */
public final class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<PomodoroTimerService> service =
            Robolectric.buildService(PomodoroTimerService.class).create();

    public AppHost() {
        Intent bind = new Intent(app, PomodoroTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PomodoroTimerService.class), service.get().onBind(bind));
    }

    /** Starts the activity the intent names, then delivers the services it started and settles. */
    public <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        settle(Duration.ofMillis(500));
        return controller;
    }

    /** Delivers pending startService intents and runs the main looper for the given time. */
    public void settle(Duration duration) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(started).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lays the list out tall enough for every row, then gives the view holder at position. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Drags the seek bar to progress as a finger does: touch, move, release. */
    public static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** After a start: lets the service's timer run its first tick, then stops the timer's thread, so that the test alone ticks. */
    public static void holdTimer() throws Exception {
        Field f = PomodoroTimerService.class.getDeclaredField("timer");
        f.setAccessible(true);
        Timer timer = (Timer) f.get(null);
        CountDownLatch ticked = new CountDownLatch(1);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ticked.countDown();
            }
        }, 1);
        if (!ticked.await(10, TimeUnit.SECONDS)) throw new AssertionError("the timer did not tick");
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
