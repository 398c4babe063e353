package common

/** Titles of documents linked from a sentence, set off by title marks: "《Privacy Policy》". */
object LinkTitles {
    @JvmStatic
    fun decorate(title: String): String = "《$title》"
}
