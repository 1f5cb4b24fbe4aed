/*
 * Wraps one library name and version as a component contributed into the LibraryVersion set.
 */
package app.version;

public class LibraryVersionComponent {

    public static com.google.firebase.components.Component<?> createComponent(String libraryName, String version) {
        return com.google.firebase.components.Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }
}
