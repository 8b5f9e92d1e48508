// Stand-in for ML Kit (not served here), minified name common.sdkinternal.i_2: the ML Kit
// context; c() gives it and a(type) one of its components (made on first use).
package com.google.mlkit.common.sdkinternal;

import java.util.HashMap;
import java.util.Map;

public final class i_2 {
    private static final i_2 instance = new i_2();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private i_2() {
    }

    public static i_2 c() {
        return instance;
    }

    public synchronized <T> T a(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No ML Kit component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
