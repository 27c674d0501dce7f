package app.data

import android.view.View
import androidx.room.RoomDatabase
import androidx.viewbinding.ViewBinding

/**
 * One class in two roles, as the app's callers use it:
 * - the Room DAO of the table episode_download (com.talvatro.tianju.db.bean.EpisodeDownloadBean),
 *   built once by AppDatabase_Impl; the query tasks of this package (CallableTask,
 *   WatchRecordQueryTask ...) run their statements on [database];
 * - the view binding of the weekly reward ranking (variant 5): [root], [backButton], [recycler]
 *   and the title bar.
 */
class RecommendBinding private constructor(
    @JvmField val variant: Int,
    private val views: Array<View>,
) : ViewBinding {

    lateinit var database: RoomDatabase

    constructor(database: RoomDatabase) : this(0, emptyArray()) {
        this.database = database
    }

    constructor(variant: Int, root: View, backButton: View, recycler: View, titleBar: View) :
        this(variant, arrayOf(root, backButton, recycler, titleBar))

    override fun getRoot(): View = views[0]

    val backButton: View get() = views[1]
    val recycler: View get() = views[2]
    val titleBar: View get() = views[3]
}
