package app.util4;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SharedLazy {
    /**
     * Built once on first access. LazyKt.lazy synchronizes initialization by default.
     */
    public static final Lazy sharedLazy = LazyKt.lazy(ConfigProvider.INITIALIZER);
}
