/*
 * Keeps each row's ViewBinding beside its item view for use during binding.
 */
package com.melnovio.shark.vpn.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseViewHolder constructor(var v: ViewBinding, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

}
