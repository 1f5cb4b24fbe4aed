package com.zenridex.sat.pomodoromoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The part that Android plays on a device: the timer service is brought up for the app's
 * startService and bindService calls, and activities are started as the launcher starts them.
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
}
