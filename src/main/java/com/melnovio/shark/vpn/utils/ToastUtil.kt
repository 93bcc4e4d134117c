/*
 * Shows toasts using the context from App: short ones reuse a single cached Toast, long ones are
 * rebuilt on each call with a custom layout.
 */
package com.melnovio.shark.vpn.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.app.App

class ToastUtil {

    companion object{

        private var toast: Toast? = null
        private var longToast: Toast? = null


        /**
         * Reusing the cached toast means rapid calls replace the visible text instead of queueing
         * separate toasts.
         */
        fun showToast(msg:String?){
            if(toast==null){
                toast=Toast.makeText(App.context,msg,Toast.LENGTH_SHORT)
            }
            toast?.setText(msg)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.show()

        }

        fun showLongToast(msg: String?){
            longToast=Toast(App.context)
            // Offsets are in pixels, so 200 lifts the toast above the bottom edge.
            longToast?.setGravity(Gravity.BOTTOM,0,200)
            var inflateView=LayoutInflater.from(App.context).inflate(R.layout.layout_toast,null)
            var textView=inflateView.findViewById<TextView>(R.id.tv_content)
            textView.setText(msg)
            longToast?.view=inflateView
            longToast?.duration=Toast.LENGTH_LONG
            longToast?.show()

        }


    }

}
