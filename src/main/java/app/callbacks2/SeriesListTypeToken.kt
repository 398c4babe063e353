/*
 * Fixes BasePageResponse<SeriesListBean> as TypeCapture's type argument, which the JVM keeps in
 * this subclass's generic superclass.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.google.gson.reflect.TypeToken

class SeriesListTypeToken : TypeToken<BasePageResponse<SeriesListBean>>()
