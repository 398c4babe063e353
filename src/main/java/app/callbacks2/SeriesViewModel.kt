package app.callbacks2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The true-love ranking list: its records with the loading and failed flags. Each load takes a new
 * generation, so the answer of a superseded load is dropped (see loadRecords).
 */
class SeriesViewModel : BaseViewModel() {
    /** The list's state; null until the first load starts. */
    val stateLiveData = MutableLiveData<RecordsState>()

    /** Generation of the newest load. */
    var requestGeneration = 0

    val listLiveData: MutableLiveData<RecordsState> get() = stateLiveData
    val updateLiveData: MutableLiveData<RecordsState> get() = stateLiveData

    /** Loads the ranking again, keeping the records shown while it loads. */
    fun refresh() {
        val id = ++requestGeneration
        val loadState = (stateLiveData.value ?: RecordsState()).copy(loading = true, failed = false)
        stateLiveData.value = loadState
        viewModelScope.launch { loadRecords(id, this@SeriesViewModel, loadState) }
    }

    fun load() = refresh()
}
