/*
 * Video test screen that inflates VideoTestLayoutBinding, creates an AliListPlayer through
 * AliPlayerFactory in initViews and registers VideoTestSurfaceCallback, holding this activity, on
 * the primary SurfaceView's holder.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayerFactory
import com.talvatro.tianju.base.BaseActivity
import app.databinding.VideoTestLayoutBinding
import app.ui.callbacks.VideoTestSurfaceCallback

class VideoTestActivity : BaseActivity() {
    
    private lateinit var videoTestLayoutBinding: VideoTestLayoutBinding
    /**
     * Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var aliPlayer: AliListPlayer
    
    override fun createContentView(): View {
        videoTestLayoutBinding = VideoTestLayoutBinding.inflate(layoutInflater)
        return videoTestLayoutBinding.root
    }

    override fun initViews() {
        // 创建播放器
        aliPlayer = AliPlayerFactory.createAliListPlayer(this)
        
        // 设置Surface
        val surfaceView = videoTestLayoutBinding.primary
        surfaceView.holder.addCallback(VideoTestSurfaceCallback(this))
        
        throw NullPointerException()
    }

    override fun initData() {
        throw NullPointerException()
    }
}
