package com.lannodor.nas.run

import androidx.lifecycle.ViewModelProvider
import com.lannodor.nas.MainActivity
import com.lannodor.nas.ShelfApp
import com.lannodor.nas.Tab
import com.lannodor.nas.server.ShelfService
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.vm.ShelfViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/** Not matched by surefire's includes: only run through RunApp. Serves until the process is killed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRunner {
    @Test
    fun run() {
        val port = Integer.getInteger("shelf.port", 8080)
        val app = RuntimeEnvironment.getApplication() as ShelfApp
        // A phone has an external storage volume (Permissions reads it); Robolectric's host has none until one is added.
        ShadowEnvironment.addExternalDir("sdcard")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[ShelfViewModel::class.java]
        val root = activity.window.decorView.rootView
        Screens.idle(300)
        Screens.capture(root, "splash")
        Screens.waitFor("the shell") { "Files" in Screens.texts(activity) }
        if (Screens.texts(activity).any { it == "Get started" }) Screens.click(activity, "Get started")

        // The port goes through the app's own settings, which the service reads when it starts.
        vm.setPort(port)
        Screens.waitFor("port $port in the settings") { vm.settings.value?.port == port }
        vm.startServer()
        // Robolectric records started services instead of running them: run the recorded one.
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(ShelfService::class.java, intent).create().startCommand(0, 1)
        Screens.waitFor("the server") { app.server.running }

        for (tab in Tab.entries) {
            Screens.click(activity, tab.label)
            Screens.idle(1000)
            Screens.capture(root, "tab-${tab.route}")
        }
        println(
            "Shelf is serving at http://127.0.0.1:$port/ — screenshots in " +
                System.getProperty("screenshot.dir", "target/screenshots") + " (kill the process to stop)",
        )
        while (true) {
            Screens.idle(50)
            Thread.sleep(50)
        }
    }
}
