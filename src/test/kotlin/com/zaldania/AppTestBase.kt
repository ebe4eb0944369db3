package com.zaldania

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zaldania.domain.AppStrings
import com.zaldania.domain.Localization
import com.zaldania.stubs.keystore.FakeAndroidKeyStore
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the real MainActivity (local mode, seeded data, Arabic) with the keystore stand-in installed first. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    init {
        FakeAndroidKeyStore.install()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val ar: AppStrings = Localization.arabic

    /** Waits until [text] is shown, then clicks its first node. */
    fun click(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].performClick()
    }

    fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun shown(text: String) = rule.onNodeWithText(text).assertExists()
}
