package socket

import javax.net.ssl.SSLSocket

/** Reaches the TLS features of a socket class (ALPN protocol). */
interface SslSocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
}
