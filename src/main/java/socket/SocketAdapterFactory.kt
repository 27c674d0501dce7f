package socket

import javax.net.ssl.SSLSocket

/** Tells which TLS sockets an adapter handles, and makes the adapter for one of them. */
interface SocketAdapterFactory {
    fun matchesSocketPackage(sslSocket: SSLSocket): Boolean

    fun findOpenSslSocketClass(sslSocket: SSLSocket): SslSocketAdapter
}
