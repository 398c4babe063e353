package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvatro.tianju.R

/**
 * A bottom sheet with one wheel of text options. [layoutRes] holds the wheel (id options1) and the
 * screen's own buttons, which [bindButtons] wires; [onSelected] hears the chosen index.
 * The short member names are the ones its callers use.
 */
class OptionPicker(
    context: Context,
    layoutRes: Int,
    private val onSelected: (Int) -> Unit,
    bindButtons: (View) -> Unit,
) {
    /** The picker's settings: [d] is the index the wheel shows when it is reset. */
    class Options {
        var d: Int = 0
    }

    val d = Options()

    private val dialog = BottomSheetDialog(context)
    private val contentView: View = LayoutInflater.from(context).inflate(layoutRes, null, false)
    private val wheel: WheelView = contentView.findViewById(R.id.options1)
    private var items: List<String> = emptyList()

    init {
        bindButtons(contentView)
        dialog.setContentView(contentView)
    }

    fun setItems(items: List<String>) {
        this.items = items
        wheel.setAdapter(object : WheelAdapter<String> {
            override fun getItemsCount(): Int = items.size
            override fun getItem(index: Int): String = items[index]
            override fun indexOf(item: String): Int = items.indexOf(item)
        })
        d()
    }

    /** Turns the wheel to the index in [d], kept within the items. */
    fun d() {
        if (items.isNotEmpty()) wheel.setCurrentItem(d.d.coerceIn(0, items.size - 1))
    }

    /** Hands the wheel's current index to the listener. */
    fun e() {
        if (items.isNotEmpty()) onSelected(wheel.getCurrentItem())
    }

    /** Closes the sheet. */
    fun a() = dialog.dismiss()

    /** Opens the sheet. */
    fun h() = dialog.show()
}
