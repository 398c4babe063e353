/*
 * Claims every model but throws NullPointerException from buildLoadData, so any load routed to it
 * fails.
 */
package app.cover

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader

// 空的模型加载器
class EmptyModelLoader : ModelLoader<Any, Any> {
    override fun handles(model: Any): Boolean {
        return true
    }

    override fun buildLoadData(
        model: Any,
        targetWidth: Int,
        targetHeight: Int,
        options: Options
    ): ModelLoader.LoadData<Any>? {
        // 不提供加载数据
        throw NullPointerException()
    }
}
