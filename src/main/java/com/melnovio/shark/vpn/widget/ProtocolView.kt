/*
 * Draws a four-option protocol picker whose selection is kept in a persisted preference, not in
 * the view. A click only reports the tapped code through the registered callback. The host decides
 * whether to accept it and calls setChecked, which saves the code and redraws. showEnableUI and
 * showDisableUI both repaint from the stored code: they first reset every label to grey with no
 * background, then highlight the matching row. Whichever of the two runs last decides whether the
 * rows are clickable and how they look. Views are bound in initViews before initEvent attaches
 * listeners, because the listeners use the lateinit fields.
 */
package com.melnovio.shark.vpn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.utils.Preference

class ProtocolView : LinearLayout {

    private lateinit var llAuto: LinearLayout
    private lateinit var tvAuto: TextView
    private lateinit var llTcp: LinearLayout
    private lateinit var tvTcp: TextView
    private lateinit var tvTcpTitle: TextView
    private lateinit var llUdp: LinearLayout
    private lateinit var tvUdp: TextView
    private lateinit var tvUdpTitle: TextView
    private lateinit var llIkeV2: LinearLayout
    private lateinit var tvIkeV2: TextView

    /**
     * Holds one listener and is null until setOnProtocolClicked is called; while it is null,
     * clicks do nothing.
     */
    private var protocolClicked: ((type: String) -> Unit)? = null

    /**
     * The Preference delegate stores this under the key "protocol_type", so the selection outlives
     * any one instance; it defaults to "4". The codes used here are "4" for the auto row, "1" for
     * UDP, "0" for TCP and "2" for IKEv2.
     */
    private var protocolType by Preference("protocol_type", "4")

    constructor(context: Context) : super(context) {
        initViews(context)
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
        initEvent()
    }


    /**
     * A tap on the row that matches the stored code is ignored, so the callback only hears about
     * changes. The handler does not update protocolType itself, so without a later setChecked call
     * the highlight stays on the old row.
     */
    private fun initEvent() {
        llAuto.setOnClickListener {
            if (protocolType != "4") {
                protocolClicked?.invoke("4")
            }
        }
        llUdp.setOnClickListener {
            if (protocolType != "1") {
                protocolClicked?.invoke("1")
            }
        }
        llTcp.setOnClickListener {
            if (protocolType != "0") {
                protocolClicked?.invoke("0")
            }
        }
        llIkeV2.setOnClickListener {
            if (protocolType != "2") {
                protocolClicked?.invoke("2")
            }
        }

    }

    private fun initViews(context: Context) {
        // Inflating with this as the parent attaches the layout's children directly to this view,
        // which is why findViewById on the view itself finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_protocol, this)
        llAuto = findViewById(R.id.ll_auto)
        tvAuto = findViewById(R.id.tv_auto)
        llTcp = findViewById(R.id.ll_tcp)
        tvTcpTitle = findViewById(R.id.tv_tcp_title)
        tvTcp = findViewById(R.id.tv_tcp)
        llUdp = findViewById(R.id.ll_udp)
        tvUdpTitle = findViewById(R.id.tv_udp_title)
        tvUdp = findViewById(R.id.tv_udp)
        llIkeV2 = findViewById(R.id.ll_ike_v2)
        tvIkeV2 = findViewById(R.id.tv_ike_v2)
    }

    /**
     * For example, setChecked("1") stores "1" and greys every label. It then gives both UDP labels
     * white text on the blue shape and makes all rows clickable again, even if they had been
     * disabled.
     */
    fun setChecked(type: String) {
        protocolType = type
        showEnableUI()
    }

    fun getType() = protocolType

    fun showEnableUI() {
        llAuto.isClickable = true
        llTcp.isClickable = true
        llUdp.isClickable = true
        llIkeV2.isClickable = true
        showEnableDefaultUI()
        // An unknown stored code falls to the else branch, which leaves every label grey with
        // nothing highlighted.
        when (protocolType) {
            "0" -> {
                tvTcp.setTextColor(resources.getColor(R.color.white))
                tvTcpTitle.setTextColor(resources.getColor(R.color.white))
                tvTcp.background = resources.getDrawable(R.drawable.shape_bg_blue)
                tvTcpTitle.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "1" -> {
                tvUdp.setTextColor(resources.getColor(R.color.white))
                tvUdpTitle.setTextColor(resources.getColor(R.color.white))
                tvUdp.background = resources.getDrawable(R.drawable.shape_bg_blue)
                tvUdpTitle.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "2" -> {
                tvIkeV2.setTextColor(resources.getColor(R.color.white))
                tvIkeV2.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "4" -> {
                tvAuto.setTextColor(resources.getColor(R.color.white))
                tvAuto.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            else -> {

            }
        }
    }

    /**
     * Unlike the enabled state, the selected row gets the blue background but keeps grey text, and
     * no row responds to taps.
     */
    fun showDisableUI() {
        llAuto.isClickable = false
        llTcp.isClickable = false
        llUdp.isClickable = false
        llIkeV2.isClickable = false
        showDisableDefaultUI()
        when (protocolType) {
            "0" -> {
                tvTcp.background = resources.getDrawable(R.drawable.shape_bg_blue)
                tvTcpTitle.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "1" -> {
                tvUdp.background = resources.getDrawable(R.drawable.shape_bg_blue)
                tvUdpTitle.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "2" -> {
                tvIkeV2.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            "4" -> {
                tvAuto.background = resources.getDrawable(R.drawable.shape_bg_blue)
            }
            else -> {

            }
        }
    }

    /**
     * Sets the baseline for repainting: clearing every background makes sure the previously
     * selected row loses its highlight.
     */
    private fun showEnableDefaultUI() {
        tvAuto.setTextColor(resources.getColor(R.color.Grey500))
        tvTcp.setTextColor(resources.getColor(R.color.Grey500))
        tvTcpTitle.setTextColor(resources.getColor(R.color.Grey500))
        tvUdp.setTextColor(resources.getColor(R.color.Grey500))
        tvUdpTitle.setTextColor(resources.getColor(R.color.Grey500))
        tvIkeV2.setTextColor(resources.getColor(R.color.Grey500))
        tvAuto.background = null
        tvTcp.background = null
        tvTcpTitle.background = null
        tvUdp.background = null
        tvUdpTitle.background = null
        tvIkeV2.background = null
    }

    /**
     * Performs the same reset as showEnableDefaultUI, as a separate step of the disabled path.
     */
    private fun showDisableDefaultUI() {
        tvAuto.setTextColor(resources.getColor(R.color.Grey500))
        tvTcp.setTextColor(resources.getColor(R.color.Grey500))
        tvTcpTitle.setTextColor(resources.getColor(R.color.Grey500))
        tvUdp.setTextColor(resources.getColor(R.color.Grey500))
        tvUdpTitle.setTextColor(resources.getColor(R.color.Grey500))
        tvIkeV2.setTextColor(resources.getColor(R.color.Grey500))
        tvAuto.background = null
        tvTcp.background = null
        tvTcpTitle.background = null
        tvUdp.background = null
        tvUdpTitle.background = null
        tvIkeV2.background = null
    }


    /**
     * Replaces any earlier callback, since only one listener is kept.
     */
    fun setOnProtocolClicked(onClick: (type: String) -> Unit) {
        protocolClicked = onClick
    }

}
