/*
 * A FrameLayout that inflates layout_head_view into itself and keeps its back ImageView and title
 * TextView. Both constructors run initViews, and the setters act on those two views.
 */
package com.melnovio.shark.vpn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melnovio.shark.vpn.R

/**
 * The screens' title bar: a back button on the left and a title (app:headTitle in the layout, or
 * setTitle).
 */
class HeadView : FrameLayout {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_head_view, this)
        ivBack = findViewById(R.id.iv_head_back)
        tvTitle = findViewById(R.id.tv_head_title)
        // With null attrs, as from the one-argument constructor, getString gives null and the
        // title stays empty.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadView)
        tvTitle.text = typedArray.getString(R.styleable.HeadView_headTitle)
        typedArray.recycle()
    }

    /**
     * Each call replaces the back button's previous listener.
     */
    fun setOnLeftClick(listener: () -> Unit) {
        ivBack.setOnClickListener { listener() }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
