/*
 * A Coil interceptor that turns RequestTag data into real request data. It resolves the tag on the
 * IO dispatcher, rebuilds the request with the result, lets CoverLoader adjust it and continues
 * the chain. Other data passes through unchanged.
 */
package app.feed2

import coil3.intercept.Interceptor
import coil3.request.ImageResult
import coil3.request.NullRequestDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求数据为 RequestTag 时，在 IO 线程解析出实际数据，替换请求数据后继续执行。
 */
object ImageInterceptor : Interceptor {
	override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
		val tag = chain.request.data as? RequestTag ?: return chain.proceed()
		// A null resolution fails the request with NullRequestDataException.
		val sign = withContext(Dispatchers.IO) { tag.resolve() } ?: throw NullRequestDataException()
		val req0 = chain.request
		val b = req0.newBuilder(req0.context)
		b.data(sign)
		CoverLoader.configureData(b, sign)
		val req = b.build()
		return chain.withRequest(req).proceed()
	}
}
