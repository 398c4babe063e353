package app.home

import app.cover.PlayRecordRepository as PlayRecordsRepository
import com.talvatro.tianju.network.bean.PlayRecordsBean

/**
 * 通过 [PlayRecordsRepository] 获取列表数据
 */
internal suspend fun fetchList(list: MutableList<PlayRecordsBean>) = PlayRecordsRepository.fetch(list)
