package com.bralanor.pgmodules

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * A websocket server on this machine's loopback for one client: it keeps every text frame it gets
 * and answers each with [reply] (no answer when that gives null).
 */
class LoopbackWebSocketServer(private val reply: (String) -> String?) {
    /**
     * Port 0 lets the system pick a free port, and backlog 1 allows one waiting client.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    val received = LinkedBlockingQueue<String>()
    val port: Int get() = server.localPort

    init {
        thread(isDaemon = true) {
            // Any exception ends the thread quietly and closes the accepted socket through use,
            // including one thrown by reply; tests throw from reply to drop a connection.
            try {
                server.accept().use { socket ->
                    val input = DataInputStream(socket.getInputStream())
                    // Header lines are read up to the blank line that ends the HTTP upgrade
                    // request.
                    val headers = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                    val key = headers.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(":").trim()
                    // The accept value is the Base64 SHA-1 of the client key joined to the fixed
                    // websocket GUID, as the handshake requires.
                    val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                    val out = socket.getOutputStream()
                    out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                    while (true) {
                        // The low four bits are the opcode; the FIN bit is ignored, so fragments
                        // are read as separate frames.
                        val opcode = input.readUnsignedByte() and 0x0f
                        // The mask bit is dropped here, and 126 means a 16-bit length follows.
                        var length = input.readUnsignedByte() and 0x7f
                        if (length == 126) length = input.readUnsignedShort()
                        // Client frames are always masked, so four mask bytes always precede the
                        // payload.
                        val mask = ByteArray(4).also { input.readFully(it) }
                        val payload = ByteArray(length).also { input.readFully(it) }
                        // Unmasking XORs byte i with mask[i % 4].
                        for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
                        // A close, ping or any other non-text opcode ends the loop, and the socket
                        // closes.
                        if (opcode != 1) break
                        val text = String(payload)
                        received.add(text)
                        reply(text)?.let { send(out, it) }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun send(out: OutputStream, text: String) {
        val bytes = text.toByteArray()
        // 0x81 is a final text frame, and server frames go unmasked. For 300 bytes the header is
        // 0x81, 126, 1, 44, because 300 is 0x012C.
        val header = if (bytes.size < 126) byteArrayOf(0x81.toByte(), bytes.size.toByte())
            else byteArrayOf(0x81.toByte(), 126, (bytes.size shr 8).toByte(), bytes.size.toByte())
        out.write(header + bytes)
    }

    /**
     * A pending accept then throws and the thread exits quietly; an already accepted connection is
     * left to its own thread.
     */
    fun close() = server.close()
}
