/*
 * Date-picker listener for EditProfileActivity. It saves a chosen birthday through the view model
 * and wires click handlers onto the name and signature fields of a bound layout. The mode decides
 * which ProfileFieldClickListener modes those fields receive: 3 and 4 for mode 0, and 1 and 2
 * otherwise.
 */
package app.ui.callbacks

import android.view.View
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import picker.DateSelectListener
import util.DateFormatCache

class EditProfileListener(val activity: EditProfileActivity, val mode: Int) : DateSelectListener {

    fun saveBirthday(selected: Date) {
        val viewModel = activity.profileViewModel
        // 按线程缓存日期格式
        val formats = DateFormatCache.formats.get()
        var format = formats["yyyy-MM-dd"]
        // The formatter is created only on first use and stored under its pattern, so later calls
        // reuse it. For example, 5 March 1990 is sent as "1990-03-05".
        if (format == null) {
            format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            formats["yyyy-MM-dd"] = format
        }
        // Only birthday is filled in the update parameter.
        viewModel.updateProfile(
            UpdateProfileParam(
                birthday = format.format(selected)
            )
        )
    }

    override fun bindViews(v: View) {
        when (mode) {
            0 -> {
                val tvName = v.findViewById<TextView>(R.id.tv_detail_info_edit_name)
                val tvSignature = v.findViewById<TextView>(R.id.tv_detail_info_edit_signature)
                // These fields get listener modes 3 and 4, while the other branch uses 1 and 2 for
                // the same two views.
                tvName.setOnClickListener(ProfileFieldClickListener(activity, 3))
                tvSignature.setOnClickListener(ProfileFieldClickListener(activity, 4))
            }
            else -> {
                val tvName = v.findViewById<TextView>(R.id.tv_detail_info_edit_name)
                val tvSignature = v.findViewById<TextView>(R.id.tv_detail_info_edit_signature)
                tvName.setOnClickListener(ProfileFieldClickListener(activity, 1))
                tvSignature.setOnClickListener(ProfileFieldClickListener(activity, 2))
            }
        }
    }
}
