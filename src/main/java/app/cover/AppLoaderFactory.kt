package app.cover

import app.holder.ValueHolder
import app.model.CompositeModelLoader
import app.model.ModelLoader
import app.model.ModelLoaderFactory
import app.model.MultiLoaderFactory
import app.remote.RemoteLoader

// kind 为 0 时返回空加载器，否则返回组合加载器
internal class AppLoaderFactory(private val kind: Int) : ModelLoaderFactory {
    override fun createLoader(multiFactory: MultiLoaderFactory): ModelLoader {
        return when (kind) {
            // This ignores the RemoteLoader it is given and always yields an EmptyModelLoader.
            0 -> realModelLoader(RemoteLoader(ValueHolder(1)))
            else -> CompositeModelLoader(RemoteLoader(ValueHolder(1)), 2)
        }
    }

    private fun realModelLoader(remoteLoader: RemoteLoader): ModelLoader {
        return EmptyModelLoader()
    }
}
