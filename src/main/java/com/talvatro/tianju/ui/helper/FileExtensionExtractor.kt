/*
 * A regex replacement callback that turns a match into "." followed by the first three characters
 * of its first group passed through r(). Both modes build the same string, so the two companion
 * instances behave alike.
 */
package com.talvatro.tianju.ui.helper

import kotlin.text.MatchResult

class FileExtensionExtractor(private val mode: Int) : Function1<MatchResult, String> {
    override fun invoke(result: MatchResult): String {
        return when (mode) {
            0 -> {
                // Needs a pattern with at least one group; e.g. a group "jpeg" is cut to "jpe".
                val extension = result.groupValues[1].take(3)
                "." + extension.r()
            }

            else -> {
                val extension = result.groupValues[1].take(3)
                "." + extension.r()
            }
        }
    }

    companion object {
        val matchExtension = FileExtensionExtractor(0)
        val itExtension = FileExtensionExtractor(1)
    }
}
