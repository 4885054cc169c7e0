package com.renrolix.ooba.driver

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.renrolix.ooba.driver.data.DriverViewModel
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.Proxy
import java.nio.file.Paths
import java.time.Duration
import org.osmdroid.config.Configuration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.StubBackend

/**
 * The app as a driver meets it, for tests: the stand-in backend (stubs/backend) started in-process
 * with its seed, ApiClient pointed at it, and MainActivity launched under Robolectric. The screen
 * is read and driven through Compose's semantics tree.
 */
class TestApp(accessTtlSeconds: Long = 900) : Closeable {

    val backend: StubBackend = StubBackend.start(0, Paths.get("stubs/backend/seed.json"), accessTtlSeconds)
    private var controller: ActivityController<MainActivity>? = null

    init {
        System.setProperty("ooba.api.baseUrl", backend.baseUrl())
        // The maps' tile downloads (osmdroid) go to a closed loopback port: no test leaves this machine.
        Configuration.getInstance().httpProxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1))
    }

    val activity: MainActivity get() = controller!!.get()
    val vm: DriverViewModel get() = ViewModelProvider(activity)[DriverViewModel::class.java]

    /** Marks onboarding done, as a driver who went through it before would have it. */
    fun skipOnboarding(): TestApp {
        RuntimeEnvironment.getApplication().getSharedPreferences("ooba_driver_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("onboarding_completed", true).commit()
        return this
    }

    fun launch(intent: Intent? = null): TestApp {
        // AndroidViewModelFactory keeps the first Application it saw in a static; each Robolectric
        // test has a new Application, so the cached factory is dropped.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return this
    }

    /** Sets the position the device reports, as its GPS would. */
    fun moveDevice(lat: Double, lng: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /** Closes the activity for good (its view model goes too) and starts it again. */
    fun restart(intent: Intent? = null): TestApp {
        controller?.pause()?.stop()?.destroy()
        return launch(intent)
    }

    /** Hands [intent] to the running activity, as the system does for a single-top launch. */
    fun deliver(intent: Intent) {
        controller!!.newIntent(intent)
        settle()
    }

    /** Signs in through the login screen with email and password, and waits for the answer. */
    fun signIn(email: String = "driver@ooba.test", password: String = "password123"): TestApp {
        type("Email", email)
        type("Password", password)
        click("Log in")
        waitFor { !vm.emailAuthLoading.value }
        return this
    }

    /** Runs the main looper's due work and a few frames. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle() {
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Robolectric draws no frames, and Compose measures on draw (composing there what a
            // scaffold or a list composes while measuring), so the test measures.
            composeRoots().forEach { root ->
                root.measureAndLayoutForTest()
                // Views that measuring composed (a map's AndroidView) get their size at once from
                // a layout pass, as on a device before their posted work runs.
                root.view.requestLayout()
                val viewRoot = root.view.rootView.parent
                viewRoot.javaClass.getDeclaredMethod("doTraversal").apply { isAccessible = true }.invoke(viewRoot)
            }
        }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Lets the backend answer and the screen follow, until [done] or 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            settle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out; the screen shows ${texts()}" }
            Thread.sleep(15)
        }
    }

    fun waitForText(text: String) = waitFor { has(text) }

    fun has(text: String): Boolean = texts().any { it == text }

    /** Every text on screen, dialogs included, in tree order. */
    fun texts(): List<String> = nodes().flatMap { textsOf(it) }.toList()

    /** Taps the nearest clickable holder of [text], or else of the icon [text] describes. */
    fun click(text: String, settle: Boolean = true) {
        var node: SemanticsNode? = nodes().firstOrNull { text in textsOf(it) }
            ?: nodes().firstOrNull { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            ?: error("no \"$text\" on screen: ${texts()}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        if (settle) settle()
    }

    /** Opens the bottom bar's tab titled [title] (the same word may stand elsewhere on screen). */
    fun openTab(title: String) {
        val tab = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Role) == Role.Tab && subtree(n).any { title in textsOf(it) }
        } ?: error("no tab \"$title\" on screen: ${texts()}")
        tab.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the text field whose placeholder or label reads [hint]. */
    fun type(hint: String, value: String) {
        val field = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null && subtree(n).any { hint in textsOf(it) }
        } ?: error("no field \"$hint\" on screen: ${texts()}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /** Scrolls the list on screen to its row [index], so rows past the screen's end compose. */
    fun scrollTo(index: Int) {
        val list = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            ?: error("no list on screen: ${texts()}")
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        settle()
    }

    fun dump(): String = nodes().joinToString("\n") { n ->
        "${n.id} parent=${n.parent?.id} ${n.config.map { it.key.name }} ${textsOf(n)}"
    }

    override fun close() {
        try {
            controller?.pause()?.stop()?.destroy()
            // Compose's frame dispatcher outlives the test: its last frame must run, or the next
            // test's screen never recomposes.
            settle()
        } finally {
            System.clearProperty("ooba.api.baseUrl")
            backend.stop()
        }
    }

    fun textsOf(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun subtree(n: SemanticsNode): Sequence<SemanticsNode> = sequence {
        yield(n)
        n.children.forEach { yieldAll(subtree(it)) }
    }

    fun nodes(): Sequence<SemanticsNode> =
        composeRoots().asSequence().flatMap { subtree(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The Compose roots of every window: the activity's and any dialog's. */
    private fun composeRoots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        // Windows of activities closed earlier stay listed, so only this activity's count.
        return views.filterIsInstance<View>().filter { it === activity.window.decorView || ownedByActivity(it.context) }
            .flatMap { findRoots(it) }
    }

    private fun ownedByActivity(context: Context?): Boolean = when (context) {
        activity -> true
        is ContextWrapper -> ownedByActivity(context.baseContext)
        else -> false
    }

    private fun findRoots(v: View): List<ViewRootForTest> = when {
        v is ViewRootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { findRoots(v.getChildAt(it)) }
        else -> emptyList()
    }
}
