/*
 * Checks that the theme, currency and language chosen in settings apply across the app and persist
 * after the activity restarts, and that the support button launches a mailto intent. The theme is
 * verified by rendering the window into a bitmap and sampling the background's red channel.
 */
package com.zaldania

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.zaldania.domain.AppCurrency
import com.zaldania.domain.Localization
import com.zaldania.domain.Pricing
import com.zaldania.domain.model.SubscriptionPlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes view.draw produce real pixels for sampling.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : AppTestBase() {
    private val en = Localization.english

    /** Red channel of a pixel of the screen's background, below the top bar. */
    private fun backgroundRed(activity: MainActivity): Int {
        rule.waitForIdle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // Samples near the bottom-left corner, which lies below the top bar and shows the screen's
        // background.
        return android.graphics.Color.red(bitmap.getPixel(2, view.height - 2))
    }

    @Test
    fun themeLanguageAndCurrencyApplyAppWideAndSurviveARestart() {
        click(ar.settingsTitle)
        // A light background has red above 0xC0 (192); after switching to dark, red falls below
        // 0x40 (64).
        assertTrue(backgroundRed(rule.activity) > 0xC0)
        click(ar.themeDark)
        assertTrue(backgroundRed(rule.activity) < 0x40)
        click(AppCurrency.EUR.let { "${it.symbol} ${it.code}" })
        click("English")
        shown(en.settingsTheme)
        // Left to right now: the back arrow stands left of the title.
        val back = rule.onNodeWithContentDescription(en.btnBack).fetchSemanticsNode().boundsInRoot
        val title = rule.onNodeWithText(en.settingsTitle).fetchSemanticsNode().boundsInRoot
        assertTrue(back.left < title.left)

        rule.activityRule.scenario.close()
        // A fresh launch still draws dark, so the theme choice survives the restart.
        val restarted = ActivityScenario.launch(MainActivity::class.java).onActivity { assertTrue(backgroundRed(it) < 0x40) }
        registerDoctor("omar@clinic.com", en)
        // The newly registered doctor sees the monthly plan priced in EUR with English text, so
        // the currency and language also persisted.
        shown(AppCurrency.EUR.format(Pricing.planPrice(SubscriptionPlan.MONTHLY)))
        restarted.close()
    }

    @Test
    fun contactSupportOpensTheMailIntent() {
        click(ar.settingsTitle)
        click(ar.contactSupportBtn)
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto", intent.data?.scheme)
    }
}
