/*
 * Exercises CommentPaginator directly, without Android: it is built from a total and preview rows,
 * and appendPage feeds it loaded pages. The tests check how duplicate ids are dropped, how many
 * rows are shown, and when paging ends. showMore reports whether more rows became visible, and
 * hasNoMore, totalLimit and isAllShown expose when a page brought nothing new.
 */
package com.talvatro.tianju.ui.helper

import com.talvatro.tianju.network.bean.CommentListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Comment paging under a series: preview rows, loaded pages and the visible slice. */
class CommentPaginatorTest {

    /**
     * Builds beans whose only set field is commentId "c<n>", so repeating a number makes a
     * duplicate.
     */
    private fun comments(vararg ids: Int) = ids.map { CommentListBean(commentId = "c$it") }

    @Test
    fun previewShowsThreeUniqueRowsAndWaitsForThePageBeforeShowingMore() {
        // Total 12, and the preview's repeated c1 is kept once, leaving four rows of which three
        // are shown.
        val paginator = CommentPaginator(12, comments(1, 1, 2, 3, 4))
        assertEquals(listOf("c1", "c2", "c3", "c4"), paginator.comments.map { it.commentId })
        assertEquals(3, paginator.shownCount)

        // The preview holds one more row, yet nothing is shown until a page has loaded.
        assertFalse(paginator.showMore())

        // c1 to c4 are known and c5 to c8 are new, giving eight rows, all shown after showMore; 8
        // of 12 is not all.
        paginator.appendPage(12, comments(1, 2, 3, 4, 5, 6, 7, 8))
        assertTrue(paginator.showMore())
        assertEquals(8, paginator.shownCount)
        assertFalse(paginator.isAllShown)
    }

    @Test
    fun aPageOfOnlyKnownCommentsEndsThePaging() {
        val paginator = CommentPaginator(20, emptyList())
        paginator.appendPage(20, comments(1, 2, 3, 4, 5))
        // The second page adds no new id, so paging stops and the limit drops from 20 to the 5
        // rows actually held.
        paginator.appendPage(20, comments(1, 2, 3, 4, 5))

        assertTrue(paginator.hasNoMore)
        assertEquals(5, paginator.totalLimit)
        // Showing up to the reduced limit of 5 makes every row visible.
        assertTrue(paginator.showMore())
        assertTrue(paginator.isAllShown)
    }
}
