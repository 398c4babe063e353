/*
 * Suspending task that returns the remote fetch result for its stored way id, stream task id and
 * CDN node.
 */
package app.player

import app.api.RemoteRepository
import app.coroutines.TaskScope

class RemoteFetchCoroutine : suspend (TaskScope) -> Any? {
	val wayId: String
	val streamTaskId: String
	val cdnNode: String

	constructor(wayId: String, streamTaskId: String, cdnNode: String) {
		this.wayId = wayId
		this.streamTaskId = streamTaskId
		this.cdnNode = cdnNode
	}

	override suspend fun invoke(scope: TaskScope): Any? {
		// Each invocation creates a new repository; the scope argument is not used.
		return RemoteRepository().fetch("", wayId, streamTaskId, cdnNode)
	}
}
