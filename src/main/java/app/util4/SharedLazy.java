/*
 * Exposes the AppUtils store in two ways: an instance built lazily by ConfigProvider.INITIALIZER,
 * and static string and boolean helpers that call AppUtils.INSTANCE directly.
 */
package app.util4;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SharedLazy {
    public static final Lazy storage = LazyKt.lazy(ConfigProvider.INITIALIZER);

    /** The preference store itself, under the names its callers use. */
    public static final AppUtils sharedLazy = AppUtils.INSTANCE;
    public static final AppUtils instance = AppUtils.INSTANCE;
    public static final AppUtils lazyValue = AppUtils.INSTANCE;

    public static AppUtils getSharedLazy() {
        // The first call runs the initializer and later calls return the cached value; a result
        // that is not AppUtils throws ClassCastException.
        return (AppUtils) storage.getValue();
    }

    public static String getString(String key) {
        return AppUtils.INSTANCE.getString(key);
    }

    public static void putString(String key, String value) {
        AppUtils.INSTANCE.putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        AppUtils.INSTANCE.putBoolean(key, value);
    }
}
