package app.version;

public class LibraryVersionComponent {

    /**
     * Wraps one LibraryVersion, built from the given name and version, under LibraryVersion.class.
     */
    public static com.google.firebase.components.d<?> createComponent(String libraryName, String version) {
        return com.google.firebase.components.d.g(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }
}
