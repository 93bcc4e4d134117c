/*
 * Base fragment that builds its ViewModel and ViewBinding from its own type arguments and runs
 * lazyLoad once, when it is both visible and has a view. onCreate scopes the ViewModel to the host
 * activity and inflates the binding, whose root onCreateView returns. onViewCreated registers with
 * EventBus, marks the view ready, calls initView and then initObserve, and asks
 * lazyLoadDataIfPrepared to load. setUserVisibleHint asks again on becoming visible, and
 * hasLoadData keeps the load to one run. A connected NetworkChangeEvent calls doReConnected.
 */
package com.melnovio.shark.vpn.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.afollestad.materialdialogs.MaterialDialog
import com.melnovio.shark.vpn.event.NetworkChangeEvent
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.GenericParadigmUtil
import com.melnovio.shark.vpn.utils.LogUtil
import com.melnovio.shark.vpn.utils.Preference
import com.melnovio.shark.vpn.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc: 封装可以懒加载的Fragment
 */

abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding> : Fragment() {

    private var loadingDialog: MaterialDialog? = null

    protected var hasNetwork: Boolean by Preference("has_network", true)

    lateinit var vm: VM

    lateinit var mContext: FragmentActivity

    //视图绑定
    lateinit var v: VB

    //判断是否已经加载过数据
    private var hasLoadData: Boolean = false

    //判断是否视图已经准备
    private var isViewPrepare: Boolean = false

    abstract fun initView(v: View)

    //监听应用层网络重连
    open fun doReConnected() {
        // Calls lazyLoad directly, skipping the visibility, view and hasLoadData checks, so a
        // reconnect reloads even after the first load.
        lazyLoad()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ViewModel comes from the activity's provider, so fragments of one activity asking
        // for the same class share an instance; the binding is inflated here without a parent,
        // before any view callback.
        super.onCreate(savedInstanceState)

        //初始化当前Activity上下文
        mContext = context as FragmentActivity
        //初始化VM
        val vmClass = GenericParadigmUtil.parseGenericParadigm(
            javaClass,
            ArrayList<GenericParadigmUtil.Pathfinder>().apply { add(GenericParadigmUtil.Pathfinder(0, 0)) }) as Class<VM>
        //Activity范围的ViewModel数据共享
        vm = ViewModelProvider(requireActivity())[vmClass]

        //初始化VB
        v = GenericParadigmUtil.parseGenericParadigm(
            javaClass,
            ArrayList<GenericParadigmUtil.Pathfinder>().apply { add(GenericParadigmUtil.Pathfinder(0, 1)) })
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB

        // Logged on every onCreate of every subclass.
        EventUtil.logEvent("view_home")
        showFirebaseLog("key: view_home")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the binding made in onCreate, so the same root is handed back each time this
        // instance is asked for a view.
        return v.root
    }

    //可见时尝试懒加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        EventUtil.logEvent("isVisibleToUser")
        showFirebaseLog("key: isVisibleToUser")

        // Becoming hidden does nothing; only becoming visible can trigger the load, and only once
        // onCreate has run (before that, onViewCreated loads it).
        if (isVisibleToUser && ::mContext.isInitialized) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (useEventBus()) {
            //注册EventBus
            EventBus.getDefault().register(this)
        }
        // Set before initView and the load check so lazyLoadDataIfPrepared sees the view as ready.
        isViewPrepare = true

        initView(view)
        //在initView之后监听
        initObserve()

        lazyLoadDataIfPrepared()
    }

    //懒加载
    private fun lazyLoadDataIfPrepared() {
        //fire base 统计埋点
        val params = CommonUtil.getFirebaseParam(mContext)
        params.putBoolean("userVisibleHint", userVisibleHint)
        params.putBoolean("isViewPrepare", isViewPrepare)
        params.putBoolean("hasLoadData", hasLoadData)
        EventUtil.logEvent("lazyLoadDataIfPrepared", params)
        showFirebaseLog("key: lazyLoadDataIfPrepared")

        // Example: in a pager, onViewCreated for an off-screen page sees userVisibleHint false and
        // skips; the later setUserVisibleHint(true) passes all three checks and loads. A fragment
        // never given a hint keeps the framework default of true, so it loads in onViewCreated.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {

            // Set before lazyLoad runs, so later visibility or view-created passes skip it; only
            // doReConnected loads again.
            hasLoadData = true

            lazyLoad()
        }
    }

    //懒加载的具体内容
    abstract fun lazyLoad()

    //初始化VM监听
    open fun initObserve() {

        //显示等待弹窗
        vm.isShowLoading.observe(viewLifecycleOwner) {
            // true shows the dialog, false dismisses and drops it.
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }

        //接口错误监听
        vm.errorData.observe(viewLifecycleOwner) {

            LogUtil.showErrorLog(it.errMsg)

            errorResult(it)

        }
    }

    //接口请求错误监听
    open fun errorResult(result: ErrorResult) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        // Disconnect events are ignored; delivery is on the main thread and only while registered,
        // between onViewCreated and onDestroyView.
        if (event.isConnected) {
            //网络已连接
            doReConnected()
        }
    }

    open fun showLoading() {

        // The dialog is built once and reused across shows until dismissLoading clears it.
        if (null == loadingDialog) {
            loadingDialog = MaterialDialog.Builder(mContext)
                .progress(true, 0)
                .build()
        }
        loadingDialog!!.show()

    }

    open fun dismissLoading() {

        loadingDialog?.dismiss()

        // Dropping the reference means the next showLoading builds a fresh dialog.
        loadingDialog = null
    }

    //显示Toast
    fun showToast(msg: String) {
        ToastUtil.showToast(msg)
    }

    //显示Toast
    fun showToast(msgId: Int) {
        ToastUtil.showToast(getString(msgId))
    }

    //显示日志
    fun showLog(log: String) {
        LogUtil.e(log)
    }

    //显示vpn日志
    fun showVpnLog(log: String) {
        LogUtil.showVpnStateLog(log)
    }

    //显示firebase log 日志
    fun showFirebaseLog(log: String) {
        LogUtil.showFirebaseLog(log)
    }

    //是否注册EventBus，默认注册
    open fun useEventBus(): Boolean {
        // Returning false skips both registration and unregistration.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters with the view it was registered with, under the same useEventBus() check.
        if (useEventBus()) {
            //解除EventBus注册
            EventBus.getDefault().unregister(this)
        }
    }

}
