package app.tasks

/**
 * Small string builders shared by keys and toString texts.
 */
object HashCombiner {

    /** The prefix followed by the number, e.g. "episode_pos_" and 3 give "episode_pos_3". */
    @JvmStatic
    fun makeKey(value: Int, prefix: String): String = prefix + value

    /** Appends the number and the closing character and returns the whole text. */
    @JvmStatic
    fun appendAndBuild(sb: StringBuilder, value: Int, end: Char): String = sb.append(value).append(end).toString()
}
