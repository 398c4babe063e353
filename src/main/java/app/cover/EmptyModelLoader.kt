package app.cover

import app.login.LoaderOptions
import app.model.LoadResult
import app.model.ModelLoader

// 空的模型加载器
class EmptyModelLoader : ModelLoader {
    /**
     * Claims every model, so this loader is chosen whatever the model is.
     */
    override fun handles(model: Any): Boolean {
        return true
    }

    override fun buildLoadData(
        model: Any,
        targetWidth: Int,
        targetHeight: Int,
        options: LoaderOptions
    ): LoadResult {
        // 不提供加载数据
        throw NullPointerException()
    }
}
