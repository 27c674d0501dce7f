/*
 * Gives app-wide static access to a repository and a database. Each is built on first request by a
 * Kotlin lazy holder and then reused.
 */
package app.lazy;

import app.data.Repository;
import com.talvatro.tianju.db.AppDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ServiceLocator {

    /**
     * Kotlin's lazy with no mode argument synchronizes initialization, so concurrent first calls
     * still build the value only once.
     */
    public static final Lazy repositoryLazy = LazyKt.lazy(ProjectAppProvider.eventViewModelProvider);
    public static final Lazy databaseLazy = LazyKt.lazy(ProjectAppProvider.databaseProvider);

    public static final Repository getRepository() {
        return (Repository) repositoryLazy.getValue();
    }

    /** The setting changes that screens follow (profile). */
    public static final SettingsRepository settingsRepo = new SettingsRepository();

    public static final AppDatabase getDatabase() {
        return (AppDatabase) databaseLazy.getValue();
    }
}
