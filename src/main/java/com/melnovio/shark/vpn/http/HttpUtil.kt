package com.melnovio.shark.vpn.http

class HttpUtil {
    /**
     * Each service is created on first access from the shared RetrofitClient.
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
            val r1 = INSTANCE
            if (null != r1)
                return r1
            // The second read inside the lock keeps two racing threads from each creating an
            // instance.
            synchronized(this) {
                val r2 = INSTANCE
                if (null != r2)
                    return r2
                val created = HttpUtil()
                INSTANCE = created
                return created
            }
        }
    }
}
