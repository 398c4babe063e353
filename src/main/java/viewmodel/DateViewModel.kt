package viewmodel

import androidx.lifecycle.MutableLiveData
import app.callbacks2.BaseViewModel
import app.viewmodel.DateQuery
import com.talvatro.tianju.network.bean.SeriesListBean

/** The week update screen's list: the series of one page of the chosen date, or the page that failed. */
class DateViewModel : BaseViewModel() {
    val updatesLive = MutableLiveData<List<SeriesListBean>>()
    val updatesErrorLive = MutableLiveData<DateQuery>()
}
