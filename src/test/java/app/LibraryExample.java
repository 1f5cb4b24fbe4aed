/*
 * Runs the library components together in one component runtime and prints their output instead of
 * asserting. The runtime resolves HeartBeatInfo and UserAgentSource from the registered
 * components, with the Context component supplying the application the heartbeat needs.
 */
package app;

import android.content.Context;

import app.heartbeat.HeartBeatController;
import app.heartbeat.HeartBeatInfo;
import app.version.KotlinVersionDetector;
import app.version.LibraryVersionComponent;
import app.version.UserAgentProvider;
import app.version.UserAgentSource;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The library part as firebase-components joins it: {@code mvn -q test -Dtest=LibraryExample}.
 * Prints the heartbeat for one tag twice, then the user agent.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes the runtime do its work on the calling thread; the two version
        // components are the entries the user agent lists.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                HeartBeatController.getComponent(),
                UserAgentProvider.getComponent(),
                LibraryVersionComponent.createComponent("pomodoro-moon", "1.0"),
                LibraryVersionComponent.createComponent("kotlin", KotlinVersionDetector.getVersion()));
        HeartBeatInfo heartBeat = runtime.get(HeartBeatInfo.class);
        System.out.println("Heartbeat for example: " + heartBeat.getHeartBeatResult("example"));
        // Called again within the same day, so on fresh storage this line shows NONE where the
        // first showed COMBINED, as HeartBeatTest checks.
        System.out.println("Heartbeat for example: " + heartBeat.getHeartBeatResult("example"));
        System.out.println("User agent: " + runtime.get(UserAgentSource.class).getUserAgent());
    }
}
