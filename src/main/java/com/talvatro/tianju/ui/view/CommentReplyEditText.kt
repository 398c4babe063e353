package com.talvatro.tianju.ui.view

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * The reply box: its text starts with a reply prefix ("Reply to …") that the user cannot edit into.
 * Deleting into the prefix removes it as a whole and reports that once through the callback set
 * with [setOnReplyPrefixRemoved]; [getReplyBody] is the text after the prefix.
 */
class CommentReplyEditText @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

  private var replyPrefix = ""
  private var prefixShown = false
  private var onPrefixRemoved: (() -> Any?)? = null
  private var updating = false

  init {
    addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(s: Editable?) {
        if (!updating) post { refreshState() }
      }
    })
  }

  fun setReplyPrefix(prefix: String) {
    val body = getReplyBody()
    replyPrefix = prefix
    prefixShown = prefix.isNotEmpty()
    updating = true
    setText(prefix + body)
    text?.let {
      if (prefix.isNotEmpty()) {
        it.setSpan(ForegroundColorSpan(currentHintTextColor), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      setSelection(it.length)
    }
    updating = false
  }

  fun setOnReplyPrefixRemoved(callback: () -> Any?) {
    onPrefixRemoved = callback
  }

  /** The text the user typed, without the reply prefix. */
  fun getReplyBody(): String {
    val current = text?.toString().orEmpty()
    return if (prefixShown && current.startsWith(replyPrefix)) current.substring(replyPrefix.length) else current
  }

  /**
   * Checks the prefix after an edit: once it has been cut into, the rest of it is removed and the
   * callback runs; otherwise the cursor is kept out of it.
   */
  fun refreshState() {
    if (!prefixShown) return
    val editable = text ?: return
    val current = editable.toString()
    if (!current.startsWith(replyPrefix)) {
      prefixShown = false
      val common = replyPrefix.commonPrefixWith(current).length
      updating = true
      editable.delete(0, common)
      updating = false
      onPrefixRemoved?.invoke()
      return
    }
    if (selectionStart in 0 until replyPrefix.length) {
      setSelection(replyPrefix.length.coerceAtMost(editable.length), selectionEnd.coerceAtLeast(replyPrefix.length))
    }
  }

  /** Focuses the box and opens the soft keyboard for it. */
  fun requestKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
  }
}
