package app.version;

/**
 * Gives the user agent string: the known libraries as "name/version" entries.
 */
public interface UserAgentSource {
    String getUserAgent();
}
