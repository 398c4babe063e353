package com.talvatro.tianju.ui.helper

/**
 * The order in which comments were shown, as each comment id's position; TieBreakComparator keeps
 * tied comments in this order.
 */
class CommentOrder(val positions: Map<String, Int>)
