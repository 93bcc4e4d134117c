/*
 * Generic RecyclerView adapter over an ArrayList that builds each row's ViewBinding by reflection
 * and leaves filling it to subclasses. onCreateViewHolder finds the binding class from the
 * subclass's first type argument and calls its static inflate. onBindViewHolder hands the binding,
 * item and position to convert, then wires click and long-click callbacks that report only the
 * position.
 */
package com.melnovio.shark.vpn.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import java.lang.reflect.ParameterizedType

abstract class BaseAdapter<VB : ViewBinding, T> constructor(
    var mContext: Context,
    var datas: ArrayList<T>
) : RecyclerView.Adapter<BaseViewHolder>() {

    abstract fun convert(v: VB, t: T, position: Int)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        //范型参数化
        val type = javaClass.genericSuperclass
        // The concrete subclass must extend BaseAdapter directly with its binding class as the
        // first type argument, or the casts here throw.
        val cls = (type as ParameterizedType).actualTypeArguments[0]
        val v =
            (cls as Class<*>).getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, LayoutInflater.from(mContext)) as VB
        // Inflated without a parent, the root has no RecyclerView params, so full width and
        // content height are set here.
        v.root.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return BaseViewHolder(v, v.root)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        convert(holder.v as VB, datas[position], position)

        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(position)
        }

        holder.itemView.setOnLongClickListener {
            itemLongClickListener?.invoke(position)
            // Returning true consumes the long press even when no listener is set.
            true
        }

    }


    override fun getItemCount(): Int {

        return datas.size

    }

    private var itemClickListener: ((position: Int) -> Unit)? = null

    private var itemLongClickListener: ((position: Int) -> Unit)? = null

    fun setItemClickListener(listener: ((position: Int) -> Unit)) {

        itemClickListener = listener

    }

    fun setItemLongClickListener(listener: ((position: Int) -> Unit)) {

        itemLongClickListener = listener

    }
}
