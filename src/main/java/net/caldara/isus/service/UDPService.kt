/*
 * One socket, guarded by the companion's lock: start() opens it on the configured port and a
 * daemon thread reads datagrams until it closes; stop() closes it, which ends that thread.
 */
package net.caldara.isus.service

import net.caldara.isus.command.CommandParser
import net.caldara.isus.log.Syslog
import net.caldara.isus.preference.PreferenceManager
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import kotlin.concurrent.thread

/**
 * Listens for push commands, JSON datagrams {"type", "content"}, on the device's UDP port and hands
 * each to CommandParser. start() does nothing while listening or while no port is set.
 */
class UDPService {
    companion object {
        @Volatile
        private var socket: DatagramSocket? = null

        @Synchronized
        fun start() {
            val port = PreferenceManager.getInstance().udpPort
            // Port 0 or less disables push; an open socket means a listener already runs, so
            // repeated calls open nothing new.
            if (port <= 0 || socket?.isClosed == false) return
            val s = try {
                DatagramSocket(port)
            } catch (e: Exception) {
                Syslog.logE("推送端口${port}打开失败：$e")
                return
            }
            socket = s
            thread(isDaemon = true, name = "isus-udp") {
                // A longer datagram is cut to this 64 KiB buffer.
                val buf = ByteArray(64 * 1024)
                while (!s.isClosed) {
                    try {
                        val packet = DatagramPacket(buf, buf.size)
                        s.receive(packet)
                        val json = JSONObject(String(packet.data, 0, packet.length, Charsets.UTF_8))
                        // A missing key becomes an empty string.
                        CommandParser.parse(json.optString("type"), json.optString("content"))
                    } catch (e: Exception) {
                        // Closing the socket in stop() makes receive throw; that exit goes
                        // unlogged and the loop condition ends the thread.
                        if (!s.isClosed) Syslog.logE("推送命令接收失败：$e")
                    }
                }
            }
        }

        @Synchronized
        fun stop() {
            socket?.close()
            socket = null
        }
    }
}
