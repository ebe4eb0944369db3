/*
 * Runs the app and its repository against a Firebase project configured before each test. It
 * covers sign-up, a session restored across activity restarts, refused and accepted sign-in, and
 * data and notifications passing between two repositories. The project rule registers the default
 * FirebaseApp before MainActivity starts and resets the Firebase singletons afterward. Later
 * starts use ActivityScenario, user() reads the current user on the main thread, and eventually()
 * polls for asynchronous backend results.
 */
package com.zaldania

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.data.repository.AppRepository
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.viewmodel.AppViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource

/** Cloud mode: a Firebase project is configured before the app starts, as on a configured device. */
class CloudModeTest : AppTestBase() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // Outside the activity rule; nothing of the project outlives the test, the other tests run in local mode.
    @get:Rule(order = -2)
    val project = object : ExternalResource() {
        // Clearing first matters because initializeApp throws if a default app already exists.
        override fun before() {
            clear()
            // Only an application id, a project id and an API key are set, and the options are
            // registered as the default app.
            val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build()
            FirebaseApp.initializeApp(app, options)
        }

        override fun after() = clear()

        private fun clear() {
            FirebaseApp.clearInstancesForTest()
            FirebaseAuth.clearForTest()
            FirebaseFirestore.clearForTest()
        }
    }

    @Test
    fun patientSignsUpIsRestoredOnNextStartAndSignsInAfterLogout() {
        registerPatient("mona@mail.com")
        // The first activity is closed only once the patient is signed in, so the next start can
        // find the session.
        rule.waitUntil(5_000) { rule.activity.viewModel().currentUser.value?.role == UserRole.PATIENT }
        rule.activityRule.scenario.close()
        // Second start, same Auth session: the profile comes back from the users collection.
        start().use { second ->
            rule.waitUntil(5_000) { second.user()?.email == "mona@mail.com" }
            // Logging out here makes the third start begin signed out.
            second.onActivity { it.viewModel().logout() }
        }
        start().use { third ->
            signIn("mona@mail.com", "wrong12")
            shown("كلمة المرور غير صحيحة")
            // A refused sign-in leaves no current user.
            assertNull(third.user())
            // Replaces the field's text instead of appending to the wrong password.
            rule.onNodeWithText(ar.password).performTextReplacement("secret1")
            click(ar.login)
            rule.waitUntil(5_000) { third.user()?.email == "mona@mail.com" }
        }
    }

    @Test
    fun twoDevicesSeeEachOthersClinicMessageAndNotification() {
        // Two repositories on the same configured app act as the two phones.
        val doctorPhone = AppRepository(FirebaseBackend.createIfAvailable(app))
        val patientPhone = AppRepository(FirebaseBackend.createIfAvailable(app))
        // No seeded data in cloud mode.
        assertTrue(patientPhone.doctors.value.isEmpty() && patientPhone.clinics.value.isEmpty())
        runBlocking {
            // Registration returns null on success.
            assertNull(doctorPhone.registerDoctor("Dr. Lina", "lina@mail.com", "0111", "Cardiology", "secret1"))
            assertNull(patientPhone.registerPatient("Omar", "omar@mail.com", "0122", "secret2"))
        }
        val doctor = doctorPhone.currentUser.value!!
        val clinic = Clinic(
            doctorId = doctor.id, name = "Heart Clinic", address = "1 Nile St", city = "Cairo",
            latitude = 30.0, longitude = 31.0, phone = "0200", workingHours = "9-5", description = "",
        )
        doctorPhone.addClinic(clinic)
        // Polls until the patient's side sees the doctor's clinic and the doctor.
        eventually { patientPhone.clinics.value == listOf(clinic) && patientPhone.doctors.value == listOf(doctor) }

        val consultation = patientPhone.requestConsultation(patientPhone.doctors.value.single(), patientPhone.currentUser.value!!)
        patientPhone.sendMessage(ChatMessage(consultationId = consultation.id, senderId = consultation.patientId, senderName = "Omar", content = "Hello doctor"))
        // The doctor's side must receive both the message and a new-message notification addressed
        // to the doctor.
        eventually {
            doctorPhone.messages.value.map { it.content } == listOf("Hello doctor") &&
                doctorPhone.notifications.value.any { it.userId == doctor.id && it.title == ar.notifTitleMessageNew }
        }
        assertEquals(listOf(consultation), doctorPhone.consultationsForUser(doctor.id, UserRole.DOCTOR))
    }

    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    private fun MainActivity.viewModel() = ViewModelProvider(this)[AppViewModel::class.java]

    /**
     * onActivity waits until its block has run on the main thread, so user holds the value when it
     * is returned.
     */
    private fun ActivityScenario<MainActivity>.user(): User? {
        var user: User? = null
        onActivity { user = it.viewModel().currentUser.value }
        return user
    }

    /**
     * Polls every 10 ms for up to 5 seconds. The deadline is checked only after the condition has
     * failed, and a miss throws IllegalStateException.
     */
    private fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
        }
    }
}
