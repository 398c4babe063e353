/*
 * Callbacks for a CommentReportDialog, chosen by kind. Kind 0 receives the report options and
 * turns them into a flat list of selectable choices. It then preselects the first choice, fills
 * the reason adapter, and enables the submit button only when there is something to pick. The
 * other kind receives the submit result as a Boolean, clears owner.isSubmitting, and either closes
 * the dialog with a toast or re-enables submit. Both kinds return Unit.
 */
package app.ui.callback

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.CommentReportChoice
import com.talvatro.tianju.network.bean.CommentReportOptionBean
import com.talvatro.tianju.network.bean.CommentReportReasonBean
import com.talvatro.tianju.ui.popup.CommentReportDialog
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class CommentReportCallback(private val kind: Int, private val owner: CommentReportDialog) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    override final fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                // A null list throws here; an empty one ends with an empty adapter and a disabled,
                // half-transparent submit button.
                val options = (obj as List<CommentReportOptionBean>?)!!

                // Flatten the options into choices; a blank reason label falls back to the type label
                var arrayList: MutableList<CommentReportChoice> =
                    ArrayList<CommentReportChoice>()
                for (option in options) {
                    val reasons = option.reasons
                    // An option without reasons becomes one choice with reason value 0 and the
                    // type label, or no choice if that label is blank; for example, type 9
                    // labelled Other gives (9, 0, Other).
                    val choices: List<CommentReportChoice> = if (reasons.isEmpty()) {
                        val reportTypeLabel = option.reportTypeLabel
                        if (reportTypeLabel.isBlank()) {
                            emptyList<CommentReportChoice>()
                        } else {
                            listOf<CommentReportChoice>(
                                CommentReportChoice(
                                    option.reportType,
                                    0,
                                    reportTypeLabel
                                )
                            )
                        }
                    } else {
                        val reasons2 = option.reasons

                        var arrayList2: MutableList<CommentReportChoice> =
                            ArrayList<CommentReportChoice>()
                        for (reason in reasons2) {
                            var label = (reason as CommentReportReasonBean).label
                            // Example: type 2 labelled Abuse with reasons ("", 5) and ("Spam", 6)
                            // yields (2, 5, Abuse) and (2, 6, Spam); a reason is dropped only when
                            // both its own label and the type label are blank.
                            if (label.isBlank())
                                label = option.reportTypeLabel
                            var choice: CommentReportChoice? =
                                if (label.isBlank())
                                    null
                                else
                                    CommentReportChoice(
                                        option.reportType,
                                        reason.value,
                                        label
                                    )
                            if (choice != null)
                                arrayList2.add(choice)
                        }
                        arrayList2
                    }
                    arrayList.addAll(choices)
                }
                // Keep only the first choice for each (report type, reason) pair
                var seen: MutableSet<Any?> = HashSet<Any?>()
                var result: MutableList<CommentReportChoice> = ArrayList<CommentReportChoice>()
                for (element in arrayList) {
                    // Pairs compare by value, so a later (2, 5) with a different label is skipped
                    // and the first-seen order is kept.
                    val key = element.reportType to element.specificReason
                    if (seen.add(key)) result.add(element)
                }
                val reportFlattenChoices = result.toMutableList()
                val selectedChoice = reportFlattenChoices.firstOrNull()
                if (selectedChoice != null) {
                    // Marks the first surviving choice as selected, and that same object is what
                    // goes into the adapter.
                    selectedChoice.selected = true
                }

                owner.reasonAdapter.setList(reportFlattenChoices)
                owner.btnSubmit.setEnabled(!reportFlattenChoices.isEmpty())
                owner.btnSubmit
                    .setAlpha(if (!reportFlattenChoices.isEmpty()) 1.0f else 0.5f)
            }

            else -> {
                owner.isSubmitting = false
                // Null counts as failure, like false; on failure the button comes back only if the
                // adapter still holds choices.
                if ((obj as Boolean?) == true) {
                    AppUtils.showToast(owner.activity.getString(2131886320))
                    owner.dismiss()
                } else {
                    owner.btnSubmit
                        .setEnabled(!owner.reasonAdapter.data.isEmpty())
                }
            }
        }
        return Unit
    }
}
