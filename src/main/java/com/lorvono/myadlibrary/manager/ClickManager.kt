/*
 * Caps ad showing per placement key by counting the clicks recorded on the current calendar day.
 * Both the click-limit config and the click record are read once, when the object is initialized.
 * After that, shouldShow prunes a key's record to today's entries, saves it and compares the count
 * with the limit. adClick prunes, appends the new click, saves, and asks AdManager to load a
 * normal-level ad once the limit is reached.
 */
package com.lorvono.myadlibrary.manager

import android.text.TextUtils
import com.lorvono.myadlibrary.utils.getAdConfig
import com.lorvono.myadlibrary.utils.getClickRecord
import com.lorvono.myadlibrary.utils.saveClickRecord
import com.lorvono.myadlibrary.utils.showAdLog
import java.util.Calendar
import java.util.Date

object ClickManager {
    /**
     * Read only at object initialization, so a config saved later is not seen by this object. Each
     * value has the form "maxClick.showType".
     */
    private val clickConfig: Map<String, String?> = getAdConfig().clickConfig
    /**
     * Maps each key to click times stored as millisecond strings. It is saved back in full after
     * every change.
     */
    private val clickRecord: MutableMap<String, ArrayList<String>> = getClickRecord().toMutableMap()
    /**
     * These flags are only stored and returned through the accessors below. Nothing in this object
     * reads them.
     */
    private var isNeedLoadNormalInter = false
    private var isNeedLoadNormalNative = false

    fun setNeedLoadNormalInter(isNeedLoadNormalInter: Boolean) {
        this.isNeedLoadNormalInter = isNeedLoadNormalInter
    }

    fun isNeedLoadNormalInter(): Boolean {
        return isNeedLoadNormalInter
    }

    fun setNeedLoadNormalNative(isNeedLoadNormalNative: Boolean) {
        this.isNeedLoadNormalNative = isNeedLoadNormalNative
    }

    fun isNeedLoadNormalNative(): Boolean {
        return isNeedLoadNormalNative
    }

    /**
     * Example with a config of "2.2": with one click today, the list size 1 is below 2, so it
     * returns 0. With two clicks it returns 2. A missing key leaves maxClick at 0 and returns 0
     * without touching the record.
     */
    fun shouldShow(adPlace: String): Int {
        var maxClick = 0
        var showType = 0
        val clickConfigStr = clickConfig[adPlace]
        if (clickConfigStr != null && !TextUtils.isEmpty(clickConfigStr)) {
            try {
                val arr = clickConfigStr.split(".").toTypedArray()
                maxClick = arr[0].toInt()
                showType = arr[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                showType = 0
            }
        }

        if (maxClick == 0) {
            return showType
        }

        var tempList = clickRecord[adPlace]
        if (tempList == null) {
            tempList = ArrayList()
        }

        // Pruning also saves the record when no click is added, so entries from earlier days are
        // dropped from storage here.
        tempList = updateList(tempList, System.currentTimeMillis())
        clickRecord[adPlace] = tempList
        saveClickRecord(clickRecord)
        return if (tempList.size < maxClick) {
            0
        } else {
            showType
        }
    }

    /**
     * Notify + 1 for click
     */
    fun adClick(adPlace: String) {
        showAdLog("click + 1 adPlace: $adPlace")
        var tempList = clickRecord[adPlace]
        if (tempList == null) {
            tempList = ArrayList()
        }

        val tempTime = System.currentTimeMillis()
        tempList = updateList(tempList, tempTime) //每次记录之后更新一下list，去除过期数据
        // The new time is added after pruning, so it is always counted.
        tempList.add(tempTime.toString())
        clickRecord[adPlace] = tempList
        saveClickRecord(clickRecord)

        var maxClick = 0
        val clickConfigStr = clickConfig[adPlace]

        if (clickConfigStr != null && !TextUtils.isEmpty(clickConfigStr)) {
            try {
                val arr = clickConfigStr.split(".").toTypedArray()
                maxClick = arr[0].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                maxClick = 0
            }
        }
        // maxClick 0, from a missing or "0.x" config, sets no limit, as in shouldShow.
        if (maxClick > 0 && tempList.size >= maxClick) {
            showAdLog("click to much, start load normal ad")
            // Keys that start with "inter" reload interstitials, and every other key reloads
            // natives. Once the count is at or above the limit, each further click calls the
            // loader again.
            if (adPlace.startsWith("inter")) {
                AdManager.loadInterN()
            } else {
                AdManager.loadNativeN()
            }
        }
    }

    /**
     * Returns a new list holding only entries from the same day as tempTime, in their original
     * order. The input list is not modified.
     */
    private fun updateList(tempList: ArrayList<String>, tempTime: Long): ArrayList<String> {
        val todayList = ArrayList<String>() //当天数据
        for (data in tempList) {
            if (isOnSameDay(tempTime, data)) {
                todayList.add(data)
            }
        }
        return todayList
    }

    private fun isOnSameDay(act: Long, rec: String): Boolean {
        // A stored entry that is not a number makes parseLong throw, and nothing here catches it,
        // so the exception reaches shouldShow or adClick.
        val recLong = java.lang.Long.parseLong(rec)
        val recCalendar = Calendar.getInstance()
        val recDate = Date()
        recDate.time = recLong

        val actCalendar = Calendar.getInstance()
        val actDate = Date()
        actDate.time = act

        recCalendar.time = recDate
        actCalendar.time = actDate

        // Compares year, month and day in the default time zone. For example, 23:59 and 00:01 on
        // the next day differ, so counts reset at local midnight.
        return recCalendar[Calendar.YEAR] == actCalendar[Calendar.YEAR] &&
                recCalendar[Calendar.MONTH] == actCalendar[Calendar.MONTH] &&
                recCalendar[Calendar.DAY_OF_MONTH] == actCalendar[Calendar.DAY_OF_MONTH]
    }

}
