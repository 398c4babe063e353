// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

/**
 * A full-screen viewer paging through images, one per page, loaded by imageLoader. A tap on an
 * image closes it.
 */
class ImageViewerPopupView(context: Context) : BasePopupView(context) {

    /** The images shown, in page order. */
    val urls: MutableList<Any> = ArrayList()

    var imageLoader: XPopupImageLoader? = null

    /** The thumbnail the viewer was opened from. */
    var srcView: ImageView? = null

    var srcViewUpdateListener: OnSrcViewUpdateListener? = null

    /** The page shown. */
    var position: Int = 0
        private set

    private val container = FrameLayout(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override val popupContentView: ViewGroup
        get() = container

    init {
        popupInfo.hasShadowBg = false
        setBackgroundColor(Color.BLACK)
    }

    fun setImageUrls(urls: List<Any>): ImageViewerPopupView {
        this.urls.clear()
        this.urls.addAll(urls)
        return this
    }

    fun setSrcView(srcView: ImageView?, position: Int): ImageViewerPopupView {
        this.srcView = srcView
        this.position = position
        return this
    }

    /** The index in urls of the image shown. */
    fun getRealPosition(): Int = position

    override fun applyShadow(color: Int) {
        setBackgroundColor(Color.BLACK)
    }

    override fun createImplView(container: ViewGroup): RecyclerView {
        val pager = RecyclerView(context)
        pager.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        pager.layoutManager = layoutManager
        pager.adapter = PageAdapter()
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(pager)
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val page = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
                if (page != position) {
                    position = page
                    srcViewUpdateListener?.onSrcViewUpdate(this@ImageViewerPopupView, page)
                }
            }
        })
        pager.scrollToPosition(position.coerceIn(0, (urls.size - 1).coerceAtLeast(0)))
        return pager
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each page here is a plain ImageView that cannot be zoomed, unlike XPopup's image
            // viewer, whose pages can be pinch-zoomed.
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.setOnClickListener { dismiss() }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            imageLoader?.loadImage(position, urls[position], holder.itemView as ImageView)
        }

        override fun getItemCount(): Int = urls.size
    }
}
