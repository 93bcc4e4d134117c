/*
 * Pings one server once, waiting at most one second, and reports its latency to the Handler,
 * tagging the message with the server's id so one handler can tell apart results from many
 * concurrent threads. 900 is the fallback value both when the command throws and when no average
 * is parsed.
 */
package com.melnovio.shark.vpn.utils

import android.os.Handler
import android.os.Message

import com.melnovio.shark.vpn.model.VpnModel

import java.io.BufferedReader
import java.io.InputStreamReader

class PingThread(var vpnModel: VpnModel, var handler: Handler) : Thread() {


    override fun run() {
        var msg = Message()
        try {
            var process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", "1", "${vpnModel.serverIp}"))
            var value = 0L
            var bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                var line = bufferedReader.readLine()
                if (line == null) break
                if (line.contains("packet loss")) {
                    var receivedIndex = line.indexOf("received")
                    var percentIndex = line.indexOf("%")
                    var loss = line.substring(receivedIndex + 10, percentIndex + 1)
                }
                if (line.contains("avg")) {
                    // the average sits between the first "/" after column 20 and the next "."
                    var slashIndex = line.indexOf("/", 20)
                    var dotIndex = line.indexOf(".", slashIndex)
                    var avg = line.substring(slashIndex + 1, dotIndex)
                    // toLong fails on an empty or non-numeric slice, which sends control to the
                    // catch block and yields 900.
                    value = avg.toLong()
                }else{
                    // Every line lacking "avg" resets the value, so a parsed average survives only
                    // if the summary line is the last one read.
                    value=900
                }
            }
            process.destroy()

            msg.what = vpnModel.serverId
            msg.obj = value

        }catch (e:Exception){
            e.printStackTrace()
            msg.what = vpnModel.serverId
            msg.obj = 900L
        }




        // Both the success and exception paths fill in the message, so each thread sends exactly
        // one result.
        handler.sendMessage(msg)


    }


}
