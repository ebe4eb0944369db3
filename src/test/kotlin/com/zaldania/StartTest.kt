package com.zaldania

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The start: MainActivity opens on the Welcome screen in Arabic, right to left; its window is saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTestBase() {
    @Test
    fun opensOnWelcomeInArabicRightToLeft() {
        shown(ar.appName)
        shown(ar.enterPatient)
        shown(ar.enterDoctor)
        // Right to left: the settings button's text sits left of its icon, i.e. left of the button's centre.
        val button = rule.onNodeWithText(ar.settingsTitle, substring = true).fetchSemanticsNode().boundsInRoot
        // The unmerged tree reaches the text node alone; the merged one gives the whole button.
        val label = rule.onNodeWithText(ar.settingsTitle, substring = true, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        assertTrue(label.center.x < button.center.x)

        rule.waitForIdle()
        // The root views of all windows; the first is taken as the activity's.
        val views = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()
        val view = views.first()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // Relative to the working directory of the test run.
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A minimal file size, so a failed or empty draw does not pass.
        assertTrue(out.length() > 1000)
    }
}
