/*
 * Lazily creates one shared SessionHolder under the class lock and marks it initialized as it is
 * made, so every caller gets the same ready instance.
 */
package app.session;

/**
 * The user-research session; it is ready once created.
 */
public class SessionHolder {
    private static SessionHolder instance;

    public boolean initialized;

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
            instance.initialized = true;
        }
        return instance;
    }
}
