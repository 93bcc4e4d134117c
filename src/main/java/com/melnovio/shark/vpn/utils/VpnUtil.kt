package com.melnovio.shark.vpn.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

object VpnUtil {

    /**
     * The app's store page in the store app, or on the web when no store app is installed.
     */
    fun toRate(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
            )
        }
    }

    fun toShare(context: Context) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, appName(context))
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context.packageName}")
        context.startActivity(Intent.createChooser(intent, appName(context)))
    }

    /**
     * A mail to the support address whose body lists the bundle's entries, one "key: value" a line.
     */
    fun toFeedback(context: Context, bundle: Bundle) {
        val body = bundle.keySet().joinToString("\n") { "$it: ${bundle.get(it)}" }
        context.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@contact.example"))
                .putExtra(Intent.EXTRA_SUBJECT, "${appName(context)} Feedback")
                .putExtra(Intent.EXTRA_TEXT, body)
        )
    }

    private fun appName(context: Context) = context.applicationInfo.loadLabel(context.packageManager).toString()
}
