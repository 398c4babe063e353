package app.core

import com.talvatro.tianju.ProjectApplication
import viewmodel.EventViewModel

/** The app-wide event view model the application holds, under the names screens reach it by. */
object App {

    @JvmStatic
    fun instance(): EventViewModel = ProjectApplication.viewModel

    @JvmStatic
    fun get(): EventViewModel = instance()

    @JvmStatic
    fun getInstance(): EventViewModel = instance()
}
