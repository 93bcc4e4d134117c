/*
 * Process-wide holder of four services, each created through RetrofitClient.instance the first
 * time it is accessed.
 */
package com.melnovio.shark.vpn.http

class HttpUtil {
    /**
     * By default, lazy builds the value once under synchronization and reuses it on later reads.
     */
    val service by lazy {
        RetrofitClient.instance.create()
    }

    val pushService by lazy {
        RetrofitClient.instance.createPush()
    }

    val ipService by lazy {
        RetrofitClient.instance.createIp()
    }
    val ipInfoService by lazy {
        RetrofitClient.instance.createIpInfo()
    }

    companion object {
        private var INSTANCE: HttpUtil? = null
        fun getInstance(): HttpUtil {
            val current = INSTANCE
            if (null != current)
                return current
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized(this) {
                val locked = INSTANCE
                if (null != locked)
                    return locked
                val created = HttpUtil()
                INSTANCE = created
                return created
            }
        }
    }
}
