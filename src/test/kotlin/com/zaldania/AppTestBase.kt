package com.zaldania

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.zaldania.domain.AppStrings
import com.zaldania.domain.Localization
import com.zaldania.stubs.keystore.FakeAndroidKeyStore
import org.junit.After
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

    /** The settings file outlives a test in the same sandbox: start every test from a fresh install. */
    @After
    fun clearStoredSettings() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("secure_prefs", 0).edit().clear().commit()
    }

    private fun labelled(label: String) = hasText(label) or hasContentDescription(label)

    /** Waits until a node with this text or content description is shown, then clicks the last such node. */
    fun click(label: String) {
        waitFor(label)
        rule.onAllNodes(labelled(label)).run { get(fetchSemanticsNodes().size - 1) }.apply {
            runCatching { performScrollTo() }
        }.performClick()
        rule.waitForIdle()
    }

    fun waitFor(label: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(labelled(label)).fetchSemanticsNodes().isNotEmpty() }

    fun shown(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].assertExists()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, text: String) {
        waitFor(label)
        rule.onNodeWithText(label).apply { runCatching { performScrollTo() } }.performTextInput(text)
    }

    /** Registers a patient through the patient screen's new-account tab; lands on the patient home. */
    fun registerPatient(email: String, name: String = "Mona", password: String = "secret1") {
        click(ar.enterPatient)
        click(ar.newAccount)
        type(ar.name, name)
        type(ar.phone, "0100")
        type(ar.email, email)
        type(ar.password, password)
        click(ar.signup)
    }

    /** Signs in from the Welcome screen through the patient or doctor screen. */
    fun signIn(email: String, password: String, doctor: Boolean = false) {
        click(if (doctor) ar.enterDoctor else ar.enterPatient)
        type(ar.email, email)
        type(ar.password, password)
        click(ar.login)
    }

    fun logout() = click(ar.btnLogout)
}
