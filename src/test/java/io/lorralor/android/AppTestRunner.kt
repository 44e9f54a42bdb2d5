package io.lorralor.android

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import io.branch.referral.Branch
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowApplicationPackageManager
import java.io.IOException
import java.lang.reflect.Method
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Robolectric as the app's host: like Android, it creates the manifest's content providers (here
 * Firebase's start) before App.onCreate, and each test starts in a new process, without the Branch session, queue and
 * lifecycle callbacks that an earlier test's App left behind. Every host but this machine goes to a closed local port,
 * so Firebase, Branch and Google calls reach no outside host. Tests that start App add
 * @Config(application = App::class, shadows = [SignedPackageManager::class]): App logs its
 * package's certificate hash at start.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getSandbox(method: FrameworkMethod): AndroidSandbox = super.getSandbox(method).also {
        ProxySelector.setDefault(LocalOnly)
        val environment = it.testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(Branch::class.java).getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    private object LocalOnly : ProxySelector() {
        private val closedPort = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 9)))

        override fun select(uri: URI): List<Proxy> =
            if (uri.host == "localhost" || uri.host == "127.0.0.1") listOf(Proxy.NO_PROXY) else closedPort

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    }
}

/** Android's package manager answers GET_SIGNATURES with the installed package's certificate; Robolectric's has none. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class SignedPackageManager : ShadowApplicationPackageManager() {
    @Implementation
    override fun getPackageInfo(packageName: String, flags: Int): PackageInfo? =
        super.getPackageInfo(packageName, flags)?.also {
            if (flags and PackageManager.GET_SIGNATURES != 0 && it.signatures == null) it.signatures = arrayOf(Signature(packageName.toByteArray()))
        }

    @Implementation
    override fun getPackageInfo(packageName: String, flags: Any): PackageInfo? =
        super.getPackageInfo(packageName, flags)?.also {
            val value = (flags as PackageManager.PackageInfoFlags).value
            if (value and PackageManager.GET_SIGNATURES.toLong() != 0L && it.signatures == null) it.signatures = arrayOf(Signature(packageName.toByteArray()))
        }
}
