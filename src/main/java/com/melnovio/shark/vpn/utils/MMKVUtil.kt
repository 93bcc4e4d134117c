/*
 * Stores app state in MMKV's default instance. The current server and the local IP info are kept
 * as Gson JSON strings, and the server list as a JSON array. Two package-name sets are kept as
 * native string sets, and plain strings and booleans go under keys the caller chooses. The object
 * getters catch decoding exceptions and return null, and each call creates its own Gson.
 */
package com.melnovio.shark.vpn.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melnovio.shark.vpn.model.IpInfo
import com.melnovio.shark.vpn.model.VpnModel
import com.tencent.mmkv.MMKV

object MMKVUtil {

    private const val MMKV_KEY_CUR_VPN = "mmkv_key_curVpn"
    private const val MMKV_KEY_SERVER_LIST = "mmkv_key_serverList"
    private const val MMKV_KEY_UN_PROXY_APP_LIST = "mmkv_key_proxyAppList"
    private const val MMKV_KEY_CONFIGURATION_UN_PROXY_APP_LIST = "mmkv_key_config_proxyAppList"

    private const val MMKV_KEY_LOCAL_IP_INFO = "mmkv_key_local_info"

    fun saveVpnModel(vpnModel: VpnModel) {
        MMKV.defaultMMKV().encode(MMKV_KEY_CUR_VPN, Gson().toJson(vpnModel))
    }

    fun getVpnModel(): VpnModel? {
        val str = MMKV.defaultMMKV().decodeString(MMKV_KEY_CUR_VPN)
        return try {
            // When nothing was saved, decodeString gives null and Gson.fromJson returns null for
            // it. Malformed JSON is caught and also gives null.
            Gson().fromJson(str, VpnModel::class.java)
        }catch (e : Exception){
            null
        }

    }


    fun saveLocalInfo(ipInfo: IpInfo?) {
        // A null ipInfo leaves the stored value as it was instead of clearing it.
        if(ipInfo!=null) MMKV.defaultMMKV().encode(MMKV_KEY_LOCAL_IP_INFO, Gson().toJson(ipInfo))
    }

    fun getLocalInfo(): IpInfo? {
        val str = MMKV.defaultMMKV().decodeString(MMKV_KEY_LOCAL_IP_INFO)
        return try {
            Gson().fromJson(str, IpInfo::class.java)
        }catch (e : Exception){
            null
        }
    }


    fun saveVpnModelList(list: List<VpnModel>) {
        MMKV.defaultMMKV().encode(MMKV_KEY_SERVER_LIST, Gson().toJson(list))
    }

    fun getVpnModelList(): List<VpnModel>? {
        val str = MMKV.defaultMMKV().decodeString(MMKV_KEY_SERVER_LIST)
        return try {
            // The TypeToken keeps the element type, so Gson builds VpnModel items rather than
            // generic maps.
            Gson().fromJson(
                str, object : TypeToken<List<VpnModel>>() {
                }.type
            )
        }catch (e : Exception){
            null
        }
    }

    fun saveUnProxyAppList(set: HashSet<String>){
        // Written as a native MMKV string set, with no JSON step.
        MMKV.defaultMMKV().encode(MMKV_KEY_UN_PROXY_APP_LIST, set)
    }

    fun getUnProxyAppList(): HashSet<String> {
        // Copies into a fresh HashSet, so callers always get a mutable, non-null set, empty when
        // nothing is stored.
        val result = HashSet<String>()
        val tempList = MMKV.defaultMMKV().decodeStringSet(MMKV_KEY_UN_PROXY_APP_LIST)
        if(tempList!=null)
            result.addAll(tempList)
        return result
    }

    fun saveConfigUnProxyAppList(set: HashSet<String>){
        MMKV.defaultMMKV().encode(MMKV_KEY_CONFIGURATION_UN_PROXY_APP_LIST, set)
    }


    fun getConfigUnProxyAppList(): HashSet<String> {
        val result = HashSet<String>()
        val tempList = MMKV.defaultMMKV().decodeStringSet(MMKV_KEY_CONFIGURATION_UN_PROXY_APP_LIST)
       //未配置时默认使用 Google play/Google基础服务/Google服务框架
        tempList?.let {
            result.addAll(it)
        }
        // The three defaults apply whenever the stored set is missing or empty, so saving an empty
        // set does not remove them. The defaults are never written back to storage.
        if(result.isEmpty()){
            result.add("com.android.vending")
            result.add("com.google.android.gms")
            result.add("com.google.android.gsf")
        }
        return result
    }


    fun saveString(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }


    fun getString(key: String): String {
        // A missing key yields the empty-string default, and the elvis covers a null return, so
        // the result is never null.
        return MMKV.defaultMMKV().decodeString(key, "") ?: ""
    }


    fun saveBoolean(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }


    fun getBoolean(key: String): Boolean {
        // A missing key reads as false.
        return MMKV.defaultMMKV().decodeBool(key, false)
    }
}
