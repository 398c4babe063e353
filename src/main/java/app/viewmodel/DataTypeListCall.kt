package app.viewmodel

/** The exclusive page's list request under the name the home screen's reload uses. */
typealias DataTypeListCall = app.callbacks2.ExclusiveListRequest
