package app.viewmodel

/**
 * The name some callers give RequestScope: how a request launched through RequestHelper shows
 * itself (Global drives the view model's loading state, None runs without it).
 */
typealias DispatchMode = app.callbacks2.RequestScope
