/*
 * Wraps a MaterialDialog that shows the dialog_loading layout on a transparent background. The
 * builder is set up once when the object is created, and each show call builds and displays a
 * fresh dialog from it.
 */
package com.melnovio.shark.vpn.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.melnovio.shark.vpn.R

class LoadingDialog(val context: Context) {
    private lateinit var root: View
    private lateinit var builder: MaterialDialog.Builder
    private lateinit var dialog: MaterialDialog

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        root = inflater.inflate(R.layout.dialog_loading, null)
        builder = MaterialDialog.Builder(context)
        builder.backgroundColorRes(R.color.tran)
        builder.customView(root, false)
    }

    fun show() {
        dialog = builder.build()
        dialog.show()
    }

    /**
     * Works only after show, because dialog is lateinit until then; it closes only the most
     * recently built dialog.
     */
    fun dismiss() {
        dialog.dismiss()
    }
}
