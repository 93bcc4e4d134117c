/*
 * Loads the installed apps that can be chosen for proxying and publishes them through LiveData.
 * getAllList reads the saved set of unproxied package names, scans installed packages on the IO
 * dispatcher, skips system apps and this app itself, and builds one ProxyAppModel per remaining
 * package. It then posts the app list, the unproxied set and the end of loading, in that order.
 */
package com.melnovio.shark.vpn.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.model.ProxyAppModel
import com.melnovio.shark.vpn.utils.MMKVUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProxyAppViewModel : BaseViewModel() {
    val unCheckedList = MutableLiveData<HashSet<String>>()
    val appList = MutableLiveData<List<ProxyAppModel>>()
    fun getAllList() {
        // The loading flag is raised before the background scan starts and cleared only after both
        // lists are posted.
        isShowLoading.postValue(true)
        val list = ArrayList<ProxyAppModel>()
        val packageManager = App.context.applicationContext.packageManager
        val unProxyAppList = MMKVUtil.getUnProxyAppList()
        viewModelScope.launch(Dispatchers.IO) {
            packageManager.getInstalledPackages(PackageManager.MATCH_ALL).forEach {
                // The app's own package is left out, so it never appears in the choice list.
                if (!isSystemApp(it.applicationInfo) && !it.packageName.equals("com.melnovio.shark.vpn")) {
                    val model = ProxyAppModel()
                    model.appPackageName = it.packageName
                    model.appName = it.applicationInfo.loadLabel(packageManager).toString()
                    // Only packages in the saved set get isProxy set to false; all others keep the
                    // model's default value.
                    if (unProxyAppList.contains(model.appPackageName)) {
                        model.isProxy = false
                    }
                    list.add(model)
                }
            }
            appList.postValue(list)
            unCheckedList.postValue(unProxyAppList)
            isShowLoading.postValue(false)
        }

    }

    /**
     * Treats both preinstalled apps and updated preinstalled apps as system apps; a null info
     * gives false.
     */
    fun isSystemApp(info: ApplicationInfo?): Boolean {
        return info != null && (info.flags and ApplicationInfo.FLAG_SYSTEM != 0 || info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0)
    }
}
