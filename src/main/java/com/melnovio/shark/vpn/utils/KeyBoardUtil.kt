/*
 * Helpers for the soft keyboard. One is a hit test that tells whether a touch landed outside an
 * EditText. The others are InputMethodManager calls that show or hide the keyboard for a view's
 * window. isHideKeyboard only decides, and a caller can then hand the same view to hideKeyBoard or
 * closeKeyBoard.
 */
package com.melnovio.shark.vpn.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {
    /**
     * 是否隐藏键盘
     *
     * @param view     view
     * @param event  MotionEvent
     * @return 触摸点在输入框外时返回true
     */
    fun isHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // an EditText at (10,100) sized 200x50 gives left 10, right 210, top 100, bottom 150.
            // A touch at (50,120) is inside and returns false, and one at (50,160) returns true.
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.height
            val right = left + view.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // 如果焦点不是EditText则忽略
        return false
    }

    fun hideKeyBoard(context: Context, view: View?) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            view!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }


    /**
     * 弹出键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    fun openKeyBoard(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 关闭键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    fun closeKeyBoard(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was shown, unlike HIDE_NOT_ALWAYS in hideKeyBoard,
        // which leaves a forced keyboard up.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

}
