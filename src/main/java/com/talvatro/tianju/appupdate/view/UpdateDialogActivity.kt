/*
 * Shows the app-update prompt as a centered dialog-style activity built from the current update
 * download (DownloadManager.current, its UpdateConfig). The one update button changes role through
 * its tag. With tag 0, a click closes the dialog and starts DownloadService; with installTag, a
 * click opens the installer for apkFile. The OnResultListener object, added to the config's
 * listeners in onCreate, moves the button and NumberProgressBar between these states as download
 * events arrive, and onDestroy removes it again.
 */
package com.talvatro.tianju.appupdate.view

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.download.DownloadManager
import app.download.DownloadManager as UpdateConfig

import helper.RecyclerViewUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.service.DownloadService

import listener.OnResultListener


import java.io.File

/**
 * App版本更新提示对话框
 *
 */
class UpdateDialogActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Tag values stored on updateButton; onClick compares the tag with installTag to choose
     * between the install and download branches.
     */
    private val installTag: Int = 0x45
    private val pendingTag: Int = 0x46
    private var updateConfig: UpdateConfig? = null
    /**
     * Assigned only in onApkChecked or onDownloadComplete, together with installTag, so the
     * install branch of onClick never reads it unset.
     */
    private lateinit var apkFile: File
    private lateinit var updateButton: Button
    private lateinit var progressBar: NumberProgressBar

    private val listener = object:OnResultListener {
        // A ready APK skips the download: the button is retagged and relabelled for install, while
        // a not-ready result leaves the download state as it was.
        override fun onApkChecked(isReady: Boolean, apk: File) {
            if (isReady) {
                updateButton.tag = installTag
                apkFile = apk
                updateButton.text = "立即安装"
            }
        }

        override fun onDownloadStart() {
        }

        override fun onDownloading(isChanged: Boolean, progress: Int, total: Long, url: String) {
            // Only changed progress touches the views; the button stays hidden while downloading,
            // so it cannot be tapped again.
            if (isChanged) {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
                updateButton.visibility = View.GONE
            }
        }

        // Brings the button back with a retry label and tag 0, so the next click goes through the
        // download branch again.
        override fun onDownloadFail(msg: String) {
            progressBar.visibility = View.GONE
            updateButton.text = "重新下载"
            updateButton.visibility = View.VISIBLE
            updateButton.tag = 0
        }

        override fun onDownloadComplete(apk: File) {
            apkFile = apk
            progressBar.visibility = View.GONE
            updateButton.text = "立即安装"
            updateButton.visibility = View.VISIBLE
            updateButton.tag = installTag
            // The new file goes to c_2.o straight away, the same call an install click makes; the
            // tag and label set above let the user repeat it.
            RecyclerViewUtils.installApk(this@UpdateDialogActivity, DownloadManager.authority!!, apkFile)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops download events from reaching the views of a destroyed activity; the ?. covers the
        // early return in onCreate that leaves updateConfig null.
        updateConfig?.listeners?.remove(listener)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        title = ""
        setContentView(R.layout.activity_dialog_update)
        updateConfig = DownloadManager.current
        // Without a config the activity returns before the window is sized and before any view is
        // looked up, so the lateinit views stay unset.
        if (updateConfig == null) {
            Log.e("AppUpdate.UpdateDialogActivity", "An exception occurred by DownloadManager=null,please check your code!")
            return
        }
        val params: WindowManager.LayoutParams = window.attributes
        // For example, a screen 1080 px wide gives a window 810 px wide; the height wraps the
        // content.
        params.width = (resources.displayMetrics.widthPixels * 0.75f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        val config = updateConfig!!
        config.listeners.add(listener)

        val closeIcon = findViewById<View>(R.id.image_close)
        findViewById<View>(R.id.layout_icon)
        val imageIcon = findViewById<View>(R.id.image_icon) as ImageView
        val textVersion = findViewById<View>(R.id.text_version) as TextView
        val textSize = findViewById<View>(R.id.text_size) as TextView
        val textContent = findViewById<View>(R.id.text_content) as TextView

        progressBar = findViewById<View>(R.id.number_progress) as NumberProgressBar
        updateButton = findViewById<View>(R.id.button_update) as Button
        progressBar.visibility = View.GONE
        updateButton.tag = 0
        updateButton.setOnClickListener(this)
        closeIcon.setOnClickListener(this)

        // In each check below, -1 marks an unset config value, and the layout default is kept.
        if (config.iconRes != -1) {
            imageIcon.setBackgroundResource(config.iconRes)
        }
        if (config.buttonTextColor != -1) {
            updateButton.setTextColor(config.buttonTextColor)
        }
        if (config.progressColor != -1) {
            progressBar.setReachedBarColor(config.progressColor)
            progressBar.setProgressTextColor(config.progressColor)
        }
        if (config.buttonBackground != -1) {
            // With density 3.0 the radius is 3 × 3.0 + 0.5 = 9.5 px; the same drawable serves the
            // pressed and default states, so pressing shows no visual change.
            val shapeDrawable = GradientDrawable()
            shapeDrawable.setColor(config.buttonBackground)
            // 3dp 转换为像素
            shapeDrawable.cornerRadius = 3f * resources.displayMetrics.density + 0.5f
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), shapeDrawable)
            stateListDrawable.addState(intArrayOf(), shapeDrawable)
            updateButton.background = stateListDrawable
        }
        if (config.versionName.isNotEmpty()) {
            val content: String = resources.getString(R.string.intro_newest_version)
            textVersion.text = String.format(content, config.versionName)
        }
        if (config.fileSize.isNotEmpty()) {
            val size: String = resources.getString(R.string.intro_file_size)
            textSize.text = String.format(size, config.fileSize)
            textSize.visibility = View.VISIBLE
        }
        textContent.text = config.content
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.image_close -> if (updateConfig != null) finish()
            // installTag routes to c_2.o with apkFile; any other tag closes the dialog and starts
            // DownloadService.
            R.id.button_update -> if (updateButton.tag == installTag) {
                RecyclerViewUtils.installApk(this@UpdateDialogActivity, DownloadManager.authority!!, apkFile)
            } else {
                finish()
                startService(Intent(this@UpdateDialogActivity, DownloadService::class.java))
            }
        }
    }

}
