package adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter

/**
 * The app's name for a multi-type adapter whose rows of any type are drawn by registered item providers.
 */
typealias AdapterHost = BaseProviderMultiAdapter<Any>
