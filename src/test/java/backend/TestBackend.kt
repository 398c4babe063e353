package backend

import app.api.ApiClient

/**
 * One stand-in server for every test in a run, started on a free port of 127.0.0.1 before the
 * app's ApiClient builds its service (which keeps the base URL it first sees).
 */
object TestBackend {
    val server: StandInServer by lazy {
        StandInServer().start(0).also { ApiClient.baseUrl = it.baseUrl }
    }
}
