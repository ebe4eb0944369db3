/*
 * Walks the real app through sign-up, sign-out, sign-in and their refusals with the AppTestBase
 * helpers, checking each outcome by the Arabic text on screen.
 */
package com.zaldania

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountsTest : AppTestBase() {
    @Test
    fun patientSignsUpLogsOutAndSignsInAgain() {
        registerPatient("mona@mail.com")
        shown(ar.patientBanner)
        logout()
        // The same password that registerPatient used by default.
        signIn("mona@mail.com", "secret1")
        shown(ar.patientBanner)
        logout()
        shown(ar.enterPatient)
        // Log out left an empty back stack: back from Welcome closes the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun signInRefusesWrongPasswordUnknownEmailAndDuplicateSignUp() {
        registerPatient("mona@mail.com")
        logout()
        signIn("mona@mail.com", "wrong12")
        shown("كلمة المرور غير صحيحة")
        // Both fields are cleared first because typing appends to what a field already holds.
        rule.onNodeWithText(ar.password).performTextClearance()
        rule.onNodeWithText(ar.email).performTextClearance()
        type(ar.email, "nobody@mail.com")
        type(ar.password, "secret1")
        click(ar.login)
        shown("البريد الإلكتروني غير مسجل")
        click(ar.btnBack)
        // The same address in upper case must still count as already registered.
        registerPatient("MONA@mail.com", name = "Other")
        shown("هذا البريد مسجل بالفعل — سجّل الدخول")
    }

    @Test
    fun seededDoctorLandsOnHome() {
        // A seeded doctor account exists without any sign-up.
        signIn("ahmed@clinic.com", "123456", doctor = true)
        shown("د. أحمد محمود")
    }

    @Test
    fun googleDialogNeedsNameAndEmailThenSignsInWithTheScreensRole() {
        click(ar.enterDoctor)
        click(ar.googleContinueBtn, substring = true)
        type(ar.name, "Dr. Lina")
        rule.onNodeWithText(ar.btnConfirm).assertIsNotEnabled()
        // A name alone, or an email without @, keeps confirm disabled.
        type(ar.email, "lina.mail.com")
        rule.onNodeWithText(ar.btnConfirm).assertIsNotEnabled()
        // Typing appends, so the email becomes lina.mail.com@x, which is enough to enable confirm.
        type(ar.email, "@x")
        rule.onNodeWithText(ar.btnConfirm).assertIsEnabled()
        click(ar.btnConfirm)
        // A new Google doctor has no subscription yet.
        shown(ar.subscribeNow)
    }
}
