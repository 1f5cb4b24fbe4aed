package app.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import app.heartbeat.HeartBeatInfo.HeartBeatResult;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    private static final long DAY = 24 * 60 * 60 * 1000;
    private Context context;

    @Before
    public void freshStorage() throws Exception {
        // HeartBeatStorage is a process singleton holding the first test's preferences; start it
        // again with this test's application, as a new process would.
        Field instance = HeartBeatStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    // The heartbeat as the component runtime gives it, over the stored send times.
    @Test
    public void heartBeatIsDueOncePerDayForTagAndGlobal() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), HeartBeatController.getComponent());
        HeartBeatInfo heartBeat = runtime.get(HeartBeatInfo.class);
        SharedPreferences stored = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);

        assertEquals(HeartBeatResult.COMBINED, heartBeat.getHeartBeatResult("sdk"));
        assertEquals(HeartBeatResult.NONE, heartBeat.getHeartBeatResult("sdk"));
        // A tag not seen before is due on its own.
        assertEquals(HeartBeatResult.SDK, heartBeat.getHeartBeatResult("other"));

        long now = System.currentTimeMillis();
        stored.edit().putLong("fire-global", now - DAY - 1000).commit();
        assertEquals(HeartBeatResult.GLOBAL, heartBeat.getHeartBeatResult("sdk"));
        stored.edit().putLong("sdk", now - DAY - 1000).commit();
        assertEquals(HeartBeatResult.SDK, heartBeat.getHeartBeatResult("sdk"));
        // Less than a day since the last send is not due.
        stored.edit().putLong("sdk", now - DAY + 60000).commit();
        assertEquals(HeartBeatResult.NONE, heartBeat.getHeartBeatResult("sdk"));
    }
}
