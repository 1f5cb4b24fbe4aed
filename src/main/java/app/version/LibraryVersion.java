/*
 * Immutable name and version pair, built only through create, which calls the private constructor;
 * the getters return both strings as given, with no check for null or format.
 */
package app.version;

/**
 * A library's name and version.
 */
public final class LibraryVersion {

    private final String name;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
