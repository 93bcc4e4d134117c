/*
 * Android Application subclass that sets up process-wide state for the VPN app. While the class is
 * being constructed, it registers a certificate keystore provider and loads native libraries.
 * onCreate then publishes the application context through companion fields, initializes display
 * and MMKV storage, creates notification channels, starts the OpenVPN status listener and
 * configures the Tenjin SDK. It tracks whether the app is in the foreground by counting started
 * activities, and reports changes to one optional listener. Other code can reach a shared
 * four-thread pool, a main-thread handler and a Bundle of device and locale parameters.
 */
package com.melnovio.shark.vpn.app

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.os.HandlerCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.utils.DisplayManager
import com.melnovio.shark.vpn.utils.NetWorkUtil
import com.tencent.mmkv.MMKV
import com.tenjin.android.TenjinSDK
import de.blinkt.openvpn.core.PRNGFixes
import de.blinkt.openvpn.core.StatusListener
import java.security.Security
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import org.strongswan.android.security.LocalCertificateKeyStoreProvider

class App: Application(), LifecycleObserver {
    companion object {
        /**
         * Assigned in onCreate, so reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Application
        const val TAG = "SharkVpn"
        /**
         * Starts as true, but onCreate sets it to false on every launch.
         */
        var isShowLog = true
        var chargeModel = "0"
        /**
         * Delegates.notNull throws IllegalStateException if read before onCreate assigns it, and
         * only this class can set it.
         */
        var context: Context by Delegates.notNull()
            private set
    }
    /**
     * Counts activities between onStart and onStop: A started makes 1, B started makes 2, A
     * stopped makes 1 and the app is still foreground, B stopped makes 0 and the app is
     * background.
     */
    private var activityCount = 0
    private var isAppForeground = false
    /**
     * Holds one listener at a time, and assigning a new one replaces the old one.
     */
    var listener: IsAppForegroundListener? = null
    /**
     * Tasks beyond four running at once wait in the pool's queue, and nothing in this class shuts
     * the pool down.
     */
    private val mExecutorService = Executors.newFixedThreadPool(4)
    /**
     * Built with HandlerCompat.createAsync, so its messages are asynchronous and are not held back
     * by synchronization barriers on the main looper.
     */
    private val mMainHandler = HandlerCompat.createAsync(Looper.getMainLooper())

    fun isAppForeground(): Boolean {
        return isAppForeground
    }

    fun setAppForeground(isAppForeground: Boolean) {
        this.isAppForeground = isAppForeground
    }

    /**
     * Runs during construction, before onCreate, so the provider and libraries exist before any
     * component starts; a missing library throws UnsatisfiedLinkError and stops startup.
     */
    init {
        Security.addProvider(LocalCertificateKeyStoreProvider())
        // The strongSwan libraries are loaded only below API 18, while androidbridge is loaded on
        // every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            System.loadLibrary("strongswan")
            System.loadLibrary("tpmtss")
            System.loadLibrary("tncif")
            System.loadLibrary("tnccs")
            System.loadLibrary("imcv")
            System.loadLibrary("charon")
            System.loadLibrary("ipsec")
        }
        System.loadLibrary("androidbridge")
    }
    private fun initLife(){
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                activityCount++
                if (activityCount > 0) {
                    setAppForeground(true)
                    if (listener!=null){
                        listener?.appForegroundChanged(true)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    setAppForeground(false)
                    if (listener!=null){
                        listener?.appForegroundChanged(false)
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        })
    }

    override fun onCreate() {
        super.onCreate()
        // The companion context and instance are set before the helpers below run, so code they
        // reach can read them.
        context = applicationContext
        instance = this
        DisplayManager.init(this) //初始化屏幕
        MMKV.initialize(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        initLife()
        initOpenVpn()
        isShowLog = false
        chargeModel = "0"
        initTenjin()
    }
    private fun initTenjin(){
        // Sets Google Play as the store for the Tenjin instance.
        TenjinSDK.getInstance(this,"YOUR_TENJIN_API_KEY").let {
            it.setAppStore(TenjinSDK.AppStoreType.googleplay)
        }
    }
    private fun initOpenVpn(){
        // NotificationChannel only exists from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }
        PRNGFixes.apply()
        //StatusListener initing
        StatusListener().init(applicationContext)
    }
    /**
     * Configures Logger with no thread info, no method lines and the SharkVpn tag; because the
     * adapter's isLoggable returns false, nothing is printed through it.
     */
    private fun initConfig(){
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(0)
            .methodOffset(7)
            .tag(TAG)
            .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    /**
     * Notification channels are mandatory in Android O and above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannels() {
        // Notifications must be posted with these channel ids: openvpn_bg (minimum importance, no
        // lights), openvpn_newstat (low importance, blue light) and openvpn_userreq (high
        // importance, vibration).
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val name = getString(R.string.channel_name_background)
        val mChannel = NotificationChannel("openvpn_bg",
            name, NotificationManager.IMPORTANCE_MIN)
        mChannel.description = getString(R.string.channel_description_background)
        mChannel.enableLights(false)
        mChannel.lightColor = Color.DKGRAY
        mNotificationManager.createNotificationChannel(mChannel)

        val name2 = getString(R.string.channel_name_status)
        val mChannel2 = NotificationChannel("openvpn_newstat",
            name2, NotificationManager.IMPORTANCE_LOW)
        mChannel2.description = getString(R.string.channel_description_status)
        mChannel2.enableLights(true)
        mChannel2.lightColor = Color.BLUE
        mNotificationManager.createNotificationChannel(mChannel2)

        val name3 = getString(R.string.channel_name_userreq)
        val mChannel3 = NotificationChannel("openvpn_userreq",
            name3, NotificationManager.IMPORTANCE_HIGH)
        mChannel3.description = getString(R.string.channel_description_userreq)
        mChannel3.enableVibration(true)
        mChannel3.lightColor = Color.CYAN
        mNotificationManager.createNotificationChannel(mChannel3)
    }

    fun getMExecutorService(): ExecutorService {
        return mExecutorService
    }

    /**
     * Returns the same handler as getHandler.
     */
    fun getMMainHandler(): Handler {
        return mMainHandler
    }

    fun getHandler(): Handler {
        return mMainHandler
    }

    /**
     * The SIM country is used when present, so "de" becomes "DE"; with no SIM, an en_US locale
     * gives "US". The language entry has the form "en-US", device joins brand and model with no
     * separator, and app_version is a fixed literal.
     */
    fun getFirebaseParam(): Bundle {
        val bundle = Bundle()
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        if (TextUtils.isEmpty(tm.simCountryIso)) {
            bundle.putString(
                "country_code",
                Locale.getDefault().country.uppercase(Locale.ROOT))
        } else {
            bundle.putString(
                "country_code",
                tm.simCountryIso.uppercase(Locale.ROOT))
        }
        bundle.putString(
            "system_language",
            Locale.getDefault().language + "-" + Locale.getDefault().country.uppercase(Locale.ROOT))
        bundle.putString("android_version", Build.VERSION.RELEASE)
        bundle.putString("device", Build.BRAND + Build.MODEL)
        bundle.putString("network", NetWorkUtil.getAPNType(this@App))
        bundle.putString("app_version", "1.1.3")
        return bundle
    }

}
