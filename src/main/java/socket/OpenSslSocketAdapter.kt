package socket

import javax.net.ssl.SSLSocket

/** The adapter of a Conscrypt-style OpenSSLSocketImpl class: handles that class and its subclasses. */
class OpenSslSocketAdapter(private val socketClass: Class<*>) : SslSocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean = socketClass.isInstance(sslSocket)
}
