package app.version;

/**
 * Single shared factory that builds UserAgentProvider from the container's LibraryVersion set.
 */
final class LibraryVersionRegistrar implements com.google.firebase.components.g {

    private static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

    private LibraryVersionRegistrar() {
    }

    public static com.google.firebase.components.g getComponent() {
        return instance;
    }

    /**
     * Each call gets a new provider, and all of them read the same registry singleton.
     */
    @Override
    public Object a(com.google.firebase.components.e container) {
        return new UserAgentProvider(container.b(LibraryVersion.class),
                LibraryVersionRegistry.getInstance());
    }

}
