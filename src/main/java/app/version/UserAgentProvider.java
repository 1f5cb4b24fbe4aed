/*
 * Builds a user-agent string of name/version pairs. The set injected at construction is formatted
 * once, while entries in LibraryVersionRegistry are formatted on each request and appended after a
 * space. getComponent wires it to the LibraryVersion set through LibraryVersionRegistrar.
 */
package app.version;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class UserAgentProvider implements UserAgentSource {

    private final String userAgent;
    private final LibraryVersionRegistry registry;

    UserAgentProvider(Set<LibraryVersion> libraryVersions, LibraryVersionRegistry registry) {
        this.userAgent = formatLibraries(libraryVersions);
        this.registry = registry;
    }

    public static com.google.firebase.components.Component<UserAgentSource> getComponent() {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(UserAgentSource.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(LibraryVersionRegistrar.getInstance());
        return builder.build();
    }

    private static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
            LibraryVersion lib = it.next();
            sb.append(lib.getName())
                    .append('/')
                    .append(lib.getVersion());
            // The space goes only between entries, so {a 1, b 2} gives "a/1 b/2" with no trailing
            // space; order follows the set's iterator.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // When the registry is empty, the cached string is returned alone, which avoids a trailing
        // space.
        if (registry.getLibraries().isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + formatLibraries(registry.getLibraries());
    }
}
