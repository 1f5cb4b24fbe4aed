/*
 * Builds a runtime holding only the user agent provider and two library versions, and checks the
 * string that getUserAgent joins from them.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    // Each library as "name/version", one space between, the Kotlin entry
    // carrying the runtime's version.
    @Test
    public void userAgentJoinsLibraryVersions() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                UserAgentProvider.getComponent(),
                LibraryVersionComponent.createComponent("pomodoro-moon", "1.0"),
                LibraryVersionComponent.createComponent("kotlin", KotlinVersionDetector.getVersion()));

        String userAgent = runtime.get(UserAgentSource.class).getUserAgent();

        // Compared as sets because the test does not rely on the order of the entries.
        assertEquals(new HashSet<>(Arrays.asList("pomodoro-moon/1.0", "kotlin/" + KotlinVersion.CURRENT)),
                new HashSet<>(Arrays.asList(userAgent.split(" ", -1))));
        // The limit -1 keeps empty trailing pieces, so a stray or doubled space adds an entry and
        // fails this count of two.
        assertEquals(2, userAgent.split(" ", -1).length);
    }
}
