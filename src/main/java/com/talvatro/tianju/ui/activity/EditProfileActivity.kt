/*
 * Edits the user's profile: avatar, nickname, gender, signature and birthday. initData routes four
 * result streams from two view models to one result handler class, then asks for all data once the
 * observers are in place. initViews sets up the insets, the gender option dialog, the default row
 * texts and the row click listeners. Tapping the avatar opens a single-image picker set to crop,
 * and the picked image is uploaded as the new avatar.
 */
package com.talvatro.tianju.ui.activity

import android.app.DatePickerDialog
import android.util.TypedValue
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.ui.callbacks.LiveDataObserver as Observer
import app.ui.callbacks.EditProfileListener
import app.ui.callbacks.ProfileInstallerCallback
import app.player.GenderSelectListener as OptionsListener
import callbacks.ProfileActionListener
import app.ui.callbacks.InsetsPaddingListener as ProfileInsetsListener
import app.ui.callbacks.EditProfileLambda as ProfileResultHandler
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.databinding.ActivityEditProfileBinding
import com.talvatro.tianju.databinding.ProfileFieldBinding
import com.talvatro.tianju.network.bean.UserInfoBean
import androidx.core.view.ViewCompat
import app.cover.PictureImageEngine
import app.popup.OptionPicker
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import helper.PictureCropEngine
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.RecordViewModel

class EditProfileActivity : BaseActivity() {

    companion object {
        const val NONE = 0
    }

    /**
     * Observed only for user info and app status; ProfileInstallerCallback uploads a picked avatar
     * through it.
     */
    val userViewModel by lazy { GlobalViewModel() }

    /**
     * Passed to bindViewModels; it supplies the invite code and status results and is the one
     * refresh is called on.
     */
    val profileViewModel by lazy { RecordViewModel() }

    /**
     * userInfo, pickerDialog and isEditing are never written in this class; genderDialog is set
     * once in initViews.
     */
    var userInfo: UserInfoBean? = null
    var pickerDialog: OptionPicker? = null
    lateinit var binding: ActivityEditProfileBinding
    var genderDialog: OptionPicker? = null

    var isEditing = false

    /** The birthday picker while it is open. */
    var birthdayDialog: DatePickerDialog? = null

    /**
     * A fresh picker is built on every tap, so no selection state carries over: one image, cropped.
     * ProfileInstallerCallback uploads the picked image; the upload's answer arrives through userInfoResult.
     */
    fun openImagePicker() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).apply {
            setSelectionMode(1)
            setImageEngine(PictureImageEngine)
            setCropEngine(PictureCropEngine())
            forResult(ProfileInstallerCallback(this@EditProfileActivity))
        }
    }

    /**
     * Opens a date picker on the stored birthday (today when there is none); the chosen day is
     * saved through EditProfileListener and shown in its row.
     */
    fun showBirthdayPicker() {
        val calendar = Calendar.getInstance()
        userInfo?.birthday?.trim()?.substringBefore(' ')?.takeIf { it.isNotBlank() }?.let { text ->
            runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text) }.getOrNull()?.let { calendar.time = it }
        }
        birthdayDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                val picked = Calendar.getInstance().apply { set(year, month, day) }
                binding.rowBirthday.valueText.text = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.time)
                EditProfileListener(this, 0).saveBirthday(picked.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        ).apply {
            setOnDismissListener { birthdayDialog = null }
            show()
        }
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData() {
        // 共通 UI 状态
        bindViewModels(profileViewModel)

        // Each stream gets its own code from 0 to 3, so one handler class can tell the four
        // results apart.
        userViewModel.userInfoResult.observe(this, Observer(ProfileResultHandler(this, 0)))

        userViewModel.appStatusResult.observe(this, Observer(ProfileResultHandler(this, 1)))

        profileViewModel.inviteCodeResult.observe(this, Observer(ProfileResultHandler(this, 2)))

        profileViewModel.profileUpdateResult.observe(this, Observer(ProfileResultHandler(this, 3)))

        // Runs only after all four observers are registered.
        profileViewModel.refresh()
    }

    override fun initViews() {

        //初始化
        val spacing = resources.getDimensionPixelSize(R.dimen.space_12)
        val typedValue = TypedValue()
        // Uses the same lookup as the drama list screen, but falls back to a different dimension
        // resource.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099650)
        }
        // Captured before the insets listener is installed, so these are the layout's own padding
        // values.
        val paddingLeft = binding.root.paddingLeft
        val paddingTop = binding.root.paddingTop
        val paddingRight = binding.root.paddingRight
        val paddingBottom = binding.root.paddingBottom

        // 处理系统栏 insets
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root, ProfileInsetsListener(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                this,
                spacing,
                actionBarHeight
            )
        )
        // 请求应用 insets
        ViewCompat.requestApplyInsets(binding.root)

        //设置顶部状态栏颜色
        setLightStatusBars(isLight = false)

        // 性别选择器
        val genderOptions = listOf(
            getString(R.string.male), getString(R.string.female), getString(R.string.not_setting)
        )
        // The same genderOptions list is passed here and to setItems below, so the listener and
        // the dialog share the same three labels in the same order.
        val customListener = EditProfileListener(this, 1)
        // The built dialog is kept in genderDialog before its three labels are set.
        OptionPicker(
            this,
            2131493262,
            { position -> OptionsListener(this, genderOptions, 0).onGenderSelected(position) },
            { view -> customListener.bindViews(view) },
        ).also { genderDialog = it }.setItems(genderOptions)

        binding.backButton.setOnClickListener { finish() }

        binding.avatarContainer.setOnClickListener { openImagePicker() }

        // 调用公共方法设置值
        setRowValue(binding.rowNickname, 2131886498)
        // Each row starts with a fixed string resource as its value.
        setRowValue(binding.rowGender, 2131886497)
        setRowValue(binding.rowSignature, 2131886499)
        setRowValue(binding.rowBirthday, 2131886496)

        // All four rows share ProfileActionListener and differ only by the codes 6 to 9.
        binding.rowNickname.root.setOnClickListener(ProfileActionListener(this, 6))

        binding.rowGender.root.setOnClickListener(ProfileActionListener(this, 7))

        binding.rowSignature.root.setOnClickListener(ProfileActionListener(this, 8))

        binding.rowBirthday.root.setOnClickListener(ProfileActionListener(this, 9))

    }

    /**
     * 设定单行显示数据
     * @param binding 需要设定的 include 绑定对象
     * @param text 显示出来的文本
     */
    private fun setRowValue(binding: ProfileFieldBinding, @StringRes text: Int) {
        // The Int overload treats the value as a string resource id, and the indicator is made
        // visible on every call.
        binding.valueText.setText(text)
        binding.indicator.visibility = View.VISIBLE
    }

}
