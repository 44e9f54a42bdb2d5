package io.lorralor.android

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Robolectric as the app's host: like Android, it creates the manifest's content providers (here
 * Firebase's start) before App.onCreate. Every host but this machine goes to a closed local port,
 * so Firebase, Branch and Google calls reach no outside host.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getSandbox(method: FrameworkMethod): AndroidSandbox = super.getSandbox(method).also {
        ProxySelector.setDefault(LocalOnly)
        val environment = it.testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
    }

    private object LocalOnly : ProxySelector() {
        private val closedPort = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 9)))

        override fun select(uri: URI): List<Proxy> =
            if (uri.host == "localhost" || uri.host == "127.0.0.1") listOf(Proxy.NO_PROXY) else closedPort

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    }
}
