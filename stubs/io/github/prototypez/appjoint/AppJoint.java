// Stand-in for the module-joining library's service lookup (not served on Maven Central): one
// instance per service interface, of the @ServiceProvider class named for it in
// META-INF/services.
package io.github.prototypez.appjoint;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import io.github.prototypez.appjoint.core.ServiceProvider;

public final class AppJoint {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            for (T provider : ServiceLoader.load(type, type.getClassLoader())) {
                if (provider.getClass().isAnnotationPresent(ServiceProvider.class)) {
                    service = provider;
                    services.put(type, service);
                    break;
                }
            }
        }
        return (T) service;
    }
}
