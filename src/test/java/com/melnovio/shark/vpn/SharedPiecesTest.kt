/*
 * Tests shared UI pieces on a Robolectric device: ServerAdapter's row binding and clicks,
 * BaseFragment's lazy-load rule, the toast helpers, LoadingDialog and KeyBoardUtil's touch rule.
 * CountingLazyFragment counts each lazyLoad and errorResult call. That lets the fragment test
 * assert how often the base class fires them: on visibility, on network events and after the view
 * is rebuilt.
 */
package com.melnovio.shark.vpn

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnovio.shark.vpn.base.BaseFragment
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityAboutBinding
import com.melnovio.shark.vpn.event.NetworkChangeEvent
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.AboutActivity
import com.melnovio.shark.vpn.ui.ServerAdapter
import com.melnovio.shark.vpn.utils.KeyBoardUtil
import com.melnovio.shark.vpn.utils.ToastUtil
import com.melnovio.shark.vpn.widget.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Its initView does nothing; the two counters only record how often BaseFragment calls back.
 */
class CountingLazyFragment : BaseFragment<BaseViewModel, ActivityAboutBinding>() {
    var loads = 0
    var errors = 0
    override fun initView(v: View) {}
    override fun lazyLoad() { loads++ }
    override fun errorResult(result: ErrorResult) { errors++ }
}

@RunWith(RobolectricTestRunner::class)
class SharedPiecesTest {
    @Test
    fun adapterBindsRowsAndReportsClickedPosition() {
        Device.boot()
        // The activity only supplies a context for inflating rows.
        val act = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val adapter = ServerAdapter(act, arrayListOf(VpnModel().apply { serverName = "A" }, VpnModel().apply { serverName = "B" }))
        var clicked = -1
        adapter.setItemClickListener { clicked = it }
        val list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); this.adapter = adapter }
        // Without a measure and layout pass the RecyclerView creates no view holders, and the
        // lookup below would return null and fail on !!.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // Position 1 is the second model, so its row must show "B".
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("B", row.findViewById<TextView>(R.id.tvCountry).text)
        row.performClick()
        assertEquals(1, clicked)
    }

    @Test
    fun fragmentLoadsOnceWhenVisibleAndViewReadyAndAgainOnReconnect() {
        Device.boot()
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val shown = CountingLazyFragment().apply { userVisibleHint = true } // before it is added
        val hidden = CountingLazyFragment().apply { userVisibleHint = false }
        // commitNow runs the transaction at once, so both fragments have views before the counts
        // are read.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, shown).add(android.R.id.content, hidden).commitNow()
        // Visible and with its view ready, the first fragment loads once; the hidden one does not.
        assertEquals(1, shown.loads)
        assertEquals(0, hidden.loads)
        // Toggling the hint true, false, true loads only on the first true: 0 to 1, never 2.
        hidden.userVisibleHint = true
        hidden.userVisibleHint = false
        hidden.userVisibleHint = true
        assertEquals(1, hidden.loads)
        // A false network event loads nothing; a true one reloads both fragments, each going from
        // 1 to 2.
        EventBus.getDefault().post(NetworkChangeEvent(false))
        assertEquals(1, hidden.loads)
        EventBus.getDefault().post(NetworkChangeEvent(true))
        assertEquals(2, hidden.loads)
        assertEquals(2, shown.loads)
        // its view made anew: subscribed and observing once again, not twice
        act.supportFragmentManager.beginTransaction().detach(hidden).commitNow()
        act.supportFragmentManager.beginTransaction().attach(hidden).commitNow()
        EventBus.getDefault().post(NetworkChangeEvent(true))
        // One load, 2 to 3; a duplicate subscription would have taken it from 2 to 4.
        assertEquals(3, hidden.loads)
        // Assigning errorData's value reaches errorResult exactly once after the re-attach: errors
        // goes from 0 to 1.
        hidden.vm.errorData.value = ErrorResult(1, "x")
        assertEquals(1, hidden.errors)
    }

    @Test
    fun toastsLoadingDialogAndKeyboardTouchRule() {
        Device.boot()
        ToastUtil.showToast("one")
        ToastUtil.showToast("two")
        assertEquals("two", ShadowToast.getTextOfLatestToast())
        // The long toast has LENGTH_LONG and shows its text in a custom view's tv_content.
        ToastUtil.showLongToast("long")
        val toast = ShadowToast.getLatestToast()
        assertEquals(Toast.LENGTH_LONG, toast.duration)
        assertEquals("long", toast.view!!.findViewById<TextView>(R.id.tv_content).text)

        val act = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val dialog = LoadingDialog(act)
        dialog.show()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dialog.dismiss()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // layout gives the field the bounds 0,0 to 300,100 without a parent.
        val edit = EditText(act).apply { layout(0, 0, 300, 100) }
        fun touch(x: Float, y: Float) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)
        // (150, 50) lies inside the field, so the keyboard stays.
        assertFalse(KeyBoardUtil.isHideKeyboard(edit, touch(150f, 50f)))
        // Points on the right edge (x = 300) or the top edge (y = 0) count as outside and hide the
        // keyboard.
        assertTrue(KeyBoardUtil.isHideKeyboard(edit, touch(300f, 50f)))
        assertTrue(KeyBoardUtil.isHideKeyboard(edit, touch(150f, 0f)))
        // A view that is not an EditText never hides the keyboard, even for a touch far outside
        // it.
        assertFalse(KeyBoardUtil.isHideKeyboard(TextView(act), touch(500f, 500f)))
    }
}
