package com.melnovio.shark.vpn.widget

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

/**
 * A two-button question: the left (negative) button runs onLeft, the right (positive) one onRight.
 */
class ChooseDialog(
    private val context: Context,
    private val titleRes: Int,
    private val leftTextRes: Int,
    private val rightTextRes: Int,
    private val onLeft: () -> Unit,
    private val onRight: () -> Unit
) {
    fun show() {
        MaterialDialog.Builder(context)
            .content(titleRes)
            .negativeText(leftTextRes)
            .positiveText(rightTextRes)
            .onNegative { _, _ -> onLeft() }
            .onPositive { _, _ -> onRight() }
            .show()
    }
}
