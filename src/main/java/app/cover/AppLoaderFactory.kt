/*
 * Gives Glide a loader for models of any type, picked by kind each time Glide calls build. With
 * kind 0 every data fetch throws, and any other kind wraps a new HttpGlideUrlLoader in
 * CompositeModelLoader.
 */
package app.cover

import app.model.CompositeModelLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import java.io.InputStream

// kind 为 0 时返回空加载器，否则返回组合加载器
internal class AppLoaderFactory(private val kind: Int) : ModelLoaderFactory<Any, Any> {
    /**
     * The cast to ModelLoader<Any, Any> is erased at runtime, so the type is not checked at this
     * point.
     */
    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return when (kind) {
            0 -> realModelLoader(HttpGlideUrlLoader())
            else -> CompositeModelLoader(HttpGlideUrlLoader() as ModelLoader<Any, Any>, 2)
        }
    }

    /**
     * Returns a new EmptyModelLoader, which claims every model and throws from buildLoadData.
     */
    private fun realModelLoader(remoteLoader: ModelLoader<GlideUrl, InputStream>): ModelLoader<Any, Any> {
        return EmptyModelLoader()
    }

    /** The loaders hold nothing to release. */
    override fun teardown() {}
}
