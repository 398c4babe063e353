package app.data

import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.AppDatabase

/**
 * The app's Room database, built once in ProjectApplication.
 */
object DbProvider {
    fun get(): AppDatabase = ProjectApplication.database
}
