package com.zaldania

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.zaldania.domain.AppStrings
import com.zaldania.domain.Localization
import com.zaldania.stubs.keystore.FakeAndroidKeyStore
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** Starts the real MainActivity (local mode, seeded data, Arabic) with the keystore stand-in installed first. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Runs before the rule property below is initialized, so the keystore is installed before the
     * activity starts.
     */
    init {
        FakeAndroidKeyStore.install()
        // AndroidViewModelFactory keeps the first Application of the sandbox in a static and hands it to every
        // later AppViewModel, so stored settings would leak between tests: every test starts as a fresh install.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val ar: AppStrings = Localization.arabic

    /**
     * Matches text or content description, so icon-only buttons can be found by their description.
     */
    private fun labelled(label: String, substring: Boolean = false) = hasText(label, substring) or hasContentDescription(label)

    /** Waits until a node with this text or content description is shown, then clicks the last such node. */
    fun click(label: String, substring: Boolean = false) {
        // Waits up to 10 s for the node; the test fails if it never appears.
        rule.waitUntil(10_000) { rule.onAllNodes(labelled(label, substring)).fetchSemanticsNodes().isNotEmpty() }
        // The last match is clicked. Scrolling fails for nodes outside a scrollable container;
        // runCatching ignores that failure and the click still runs.
        rule.onAllNodes(labelled(label, substring)).run { get(fetchSemanticsNodes().size - 1) }.apply {
            runCatching { performScrollTo() }
        }.performClick()
        rule.waitForIdle()
    }

    fun waitFor(label: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(labelled(label)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Checks only that some node has this text; when there are several, the first one is used.
     */
    fun shown(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].assertExists()
    }

    fun type(label: String, text: String) {
        waitFor(label)
        // The last field so labelled: a dialog's field comes after the screen's.
        rule.onAllNodesWithText(label).run { get(fetchSemanticsNodes().size - 1) }.apply { runCatching { performScrollTo() } }.performTextInput(text)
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

    /** Registers a doctor through the doctor screen's new-account tab, in the language of [s]. */
    fun registerDoctor(email: String, s: AppStrings = ar) {
        click(s.enterDoctor)
        click(s.newAccount)
        listOf(s.name to "Dr. Omar", s.specialty to "Cardiology", s.phone to "0111", s.email to email, s.password to "secret1")
            .forEach { (label, text) -> type(label, text) }
        click(s.signupDoctor)
    }

    /** Signs in from the Welcome screen through the patient or doctor screen. */
    fun signIn(email: String, password: String, doctor: Boolean = false) {
        // Must start on the Welcome screen, where both entry buttons are shown.
        click(if (doctor) ar.enterDoctor else ar.enterPatient)
        type(ar.email, email)
        type(ar.password, password)
        click(ar.login)
    }

    fun logout() = click(ar.btnLogout)
}
