/*
 * Singleton factory that builds a UserAgentProvider from every LibraryVersion in the container's
 * set plus the process-wide LibraryVersionRegistry; UserAgentProvider.getComponent installs it as
 * that component's factory.
 */
package app.version;

final class LibraryVersionRegistrar implements com.google.firebase.components.ComponentFactory {

    private static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

    private LibraryVersionRegistrar() {
    }

    public static com.google.firebase.components.ComponentFactory getInstance() {
        return instance;
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return new UserAgentProvider(container.setOf(LibraryVersion.class),
                LibraryVersionRegistry.getInstance());
    }

}
