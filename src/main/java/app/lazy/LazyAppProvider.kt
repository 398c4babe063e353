/*
 * Lazily supplies application-wide objects: type 0 returns the application's database, and every
 * other type, including EVENT_VIEW_MODEL_TYPE 1, returns its view model.
 */
package app.lazy

import com.talvatro.tianju.ProjectApplication

class LazyAppProvider(val type: Int) : Function0<Any> {
    override fun invoke(): Any {
        return (if (type == DATABASE_TYPE) {
            ProjectApplication.database
        } else {
            ProjectApplication.viewModel
        })
    }
    
    companion object {
        const val DATABASE_TYPE = 0
        const val EVENT_VIEW_MODEL_TYPE = 1
        val DATABASE = LazyAppProvider(DATABASE_TYPE)
        val EVENT_VIEW_MODEL = LazyAppProvider(EVENT_VIEW_MODEL_TYPE)
    }
}
