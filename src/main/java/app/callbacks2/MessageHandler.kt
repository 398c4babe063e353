package app.callbacks2

import app.cover.AppUtils

// Message callback: depending on kind the message is either ignored or shown as a toast.
class MessageHandler(private val kind: Int) : Function1<Any?, Unit> {
    /**
     * For kinds not listed below, msg must be a String; null or any other type throws at the cast.
     */
    override fun invoke(msg: Any?) {
        when (kind) {
            // These kinds drop the message silently, and every other kind toasts it, so a new
            // quiet kind must be added here.
            0, 1, 2, 3, 4, 5, 6, 8, 10, 14, 15, 17, 19, 21, 22, 23, 27, 28 -> Unit
            else -> AppUtils.showToast(msg as String)
        }
    }

    companion object {
        /**
         * One shared instance per kind 0..29; the only state is kind, so an instance can be
         * reused.
         */
        val HANDLER_0 = MessageHandler(0)
        val HANDLER_1 = MessageHandler(1)
        val HANDLER_2 = MessageHandler(2)
        val HANDLER_3 = MessageHandler(3)
        val HANDLER_4 = MessageHandler(4)
        val HANDLER_5 = MessageHandler(5)
        val HANDLER_6 = MessageHandler(6)
        val HANDLER_7 = MessageHandler(7)
        val HANDLER_8 = MessageHandler(8)
        val HANDLER_9 = MessageHandler(9)
        val HANDLER_10 = MessageHandler(10)
        val HANDLER_11 = MessageHandler(11)
        val HANDLER_12 = MessageHandler(12)
        val HANDLER_13 = MessageHandler(13)
        val HANDLER_14 = MessageHandler(14)
        val HANDLER_15 = MessageHandler(15)
        val HANDLER_16 = MessageHandler(16)
        val HANDLER_17 = MessageHandler(17)
        val HANDLER_18 = MessageHandler(18)
        val HANDLER_19 = MessageHandler(19)
        val HANDLER_20 = MessageHandler(20)
        val HANDLER_21 = MessageHandler(21)
        val HANDLER_22 = MessageHandler(22)
        val HANDLER_23 = MessageHandler(23)
        val HANDLER_24 = MessageHandler(24)
        val HANDLER_25 = MessageHandler(25)
        val HANDLER_26 = MessageHandler(26)
        val HANDLER_27 = MessageHandler(27)
        val HANDLER_28 = MessageHandler(28)
        val HANDLER_29 = MessageHandler(29)

        /** Shows the failure message: the handler of requests that have no failure handling of their own. */
        val DEFAULT = HANDLER_7

        /** Shows why the user's feedback list failed to load. */
        val feedbackListError = HANDLER_7
    }
}
