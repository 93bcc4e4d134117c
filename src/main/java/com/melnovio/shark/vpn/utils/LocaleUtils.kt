package com.melnovio.shark.vpn.utils

import com.melnovio.shark.vpn.R

object LocaleUtils {

    /**
     * The flag drawable for an ISO country code such as "US"; codes without a flag get the
     * default one.
     */
    fun getNationalFlag(countryCode: String?): Int = when (countryCode) {
        "US" -> R.drawable.flag_us
        "GB" -> R.drawable.flag_gb
        "DE" -> R.drawable.flag_de
        "FR" -> R.drawable.flag_fr
        "JP" -> R.drawable.flag_jp
        "SG" -> R.drawable.flag_sg
        "CA" -> R.drawable.flag_ca
        "NL" -> R.drawable.flag_nl
        "IN" -> R.drawable.flag_in
        "KR" -> R.drawable.flag_kr
        "HK" -> R.drawable.flag_hk
        "AU" -> R.drawable.flag_au
        else -> R.drawable.flag_default
    }
}
