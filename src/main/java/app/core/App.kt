package app.core

import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.AppDatabase
import viewmodel.EventViewModel

/**
 * What the application holds for the whole process: its event view model, under the names screens
 * reach it by, and its database.
 */
object App {

    @JvmStatic
    fun instance(): EventViewModel = ProjectApplication.viewModel

    @JvmStatic
    fun get(): EventViewModel = instance()

    @JvmStatic
    fun getInstance(): EventViewModel = instance()

    @JvmStatic
    fun current(): EventViewModel = instance()

    /** The state the home tabs share. */
    @JvmStatic
    fun sharedState(): app.cover.SharedState = app.cover.AppUtils.sharedState

    @JvmStatic
    fun database(): AppDatabase = ProjectApplication.database
}
