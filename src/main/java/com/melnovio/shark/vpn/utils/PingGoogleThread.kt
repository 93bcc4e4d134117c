/*
 * Runs a four-packet ping to a fixed public host on a background thread, scans the output line by
 * line for the round-trip summary, and posts the average latency in whole milliseconds to the
 * Handler as a message with what 0. The value stays 0 when the command throws or no summary line
 * appears, so the caller cannot tell those cases apart.
 */
package com.melnovio.shark.vpn.utils

import android.os.Handler
import android.os.Message

import java.io.BufferedReader
import java.io.InputStreamReader

class PingGoogleThread(var handler: Handler) : Thread() {
    override fun run() {
        var value = 0L
        try {
            var process = Runtime.getRuntime().exec("ping -c 4 www.google.com")

            var bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String? = ""
            while (true) {
                line = bufferedReader.readLine()
                if (line == null) {
                    break
                }
                LogUtil.e("line:$line")
                if (line.contains("packet loss"))
                {
                    var receivedIndex = line.indexOf("received")
                    var percentIndex = line.indexOf("%");
                    var loss = line.substring(receivedIndex + 10, percentIndex + 1)

                }
                if (line.contains("avg")) {
                    // the average sits between the first "/" after column 20 and the next "."
                    var slashIndex = line.indexOf("/", 20)
                    var dotIndex = line.indexOf(".", slashIndex)
                    // For "rtt min/avg/max/mdev = 10.123/12.456/15.789/2.000 ms" the slash is at
                    // 29 and the dot at 32, giving "12"; the fraction is dropped.
                    var avg = line.substring(slashIndex + 1, dotIndex)
                    value=avg.toLong()
                }
            }
            process.destroy()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The message is built after the try block, so it is sent even when the ping fails.
        var msg = Message()
        msg.what=0
        msg.obj=value
        handler.sendMessage(msg)
    }
}
