/*
 * Drives the doctor's screens end to end on MainActivity: it signs in the seeded doctor (doc-1,
 * owner of clinic-1) and checks the home counts, the clinic QR and its deep link, the clinic form,
 * profile editing with a picked photo, posts, handling of appointments and consultations, and fee
 * entry in another currency. Tests that need patient data call seedPatient first. It writes
 * through the same AppViewModel the UI uses and logs the patient out, so the doctor signs in
 * afterwards to a populated state. Assertions check both what is on screen and the ViewModel's
 * state.
 */
package com.zaldania

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.zaldania.domain.AppConfig
import com.zaldania.domain.AppCurrency
import com.zaldania.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalTime

/** Issue 7: the seeded doctor (ahmed, doc-1, clinic-1) works through each doctor screen. */
@Config(qualifiers = "w400dp-h1400dp")
class DoctorFlowTest : AppTestBase() {
    /**
     * A getter rather than a stored value, so each use resolves the ViewModel of whatever activity
     * the rule currently holds. That is the instance the screens read.
     */
    private val vm get() = ViewModelProvider(rule.activity)[AppViewModel::class.java]
    /**
     * The doctor's display name marks the home screen. Its appearance means home is showing and
     * its disappearance means the app has navigated away.
     */
    private val home = "د. أحمد محمود"

    /**
     * Waits for the home name so the steps that follow start from the doctor's home.
     */
    private fun signInAhmed() {
        signIn("ahmed@clinic.com", "123456", doctor = true)
        waitFor(home)
    }

    /** A patient books two visits with doc-1, requests a consultation and writes in it; returns the patient's id. */
    private fun seedPatient(): String {
        // Starts empty because only the lambda assigns it. runOnUiThread finishes the lambda
        // before returning, so the real id is set by the time it is returned.
        var id = ""
        rule.runOnUiThread {
            vm.registerPatient("منى", "mona@mail.com", "0100", "123456") {}
            // The !! relies on registerPatient having signed the patient in by the time it
            // returns. Its callback is ignored.
            id = vm.currentUser.value!!.id
            val clinic = vm.getClinic("clinic-1")!!
            // These bookings surface later as "2030-01-02 • 10:30" with the note "صداع", and as
            // the count 2 on the doctor's home.
            vm.bookAppointment(clinic, "doc-1", LocalDate.of(2030, 1, 2), LocalTime.of(10, 30), "صداع")
            vm.bookAppointment(clinic, "doc-1", LocalDate.of(2030, 1, 3), LocalTime.of(11, 0), "")
            // The consultation request and its first message are what the home and chat screens
            // later show as "مرحبا دكتور".
            vm.sendMessage(vm.requestConsultation(vm.getDoctor("doc-1")!!)!!.id, "مرحبا دكتور")
            // Logs out so that signInAhmed starts from the signed-out welcome flow.
            vm.logout()
        }
        return id
    }

    /**
     * Returns a set, so the tests ignore order and collapse duplicate titles.
     */
    private fun titlesFor(userId: String) = vm.notificationsForUser(userId).map { it.title }.toSet()

    /**
     * Polls for up to five seconds until no node carries the text, which tolerates navigation
     * animations.
     */
    private fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun homeShowsProfileSubscriptionCountsChatsAndLogsOut() {
        seedPatient()
        signInAhmed()
        shown("طب باطني")
        shown("${ar.rating} ★ 4.5 (20)")
        shown("${ar.planLabel}: ${ar.monthly}")
        // The expected expiry is computed from today's date, so it matches a seeded monthly plan
        // that runs one month from now.
        shown("${ar.expires}: ${LocalDate.now().plusMonths(1)}")
        // Both texts must sit on one merged node, which ties each count to its own label: 1
        // clinic, 2 seeded bookings, 1 consultation.
        rule.onNode(hasText("1") and hasText(ar.clinicsLabel)).assertExists()
        rule.onNode(hasText("2") and hasText(ar.appointmentsLabel)).assertExists()
        rule.onNode(hasText("1") and hasText(ar.consultationsLabel)).assertExists()
        // Two bookings, the request and the message are unread.
        rule.onNode(hasContentDescription(ar.navNotifications) and hasText("4")).assertExists()
        shown("مرحبا دكتور")

        // Tapping the patient's row opens the chat; the home name vanishing confirms the
        // navigation.
        click("منى")
        gone(home)
        shown("مرحبا دكتور") // in the chat
        // Goes back through the dispatcher, as the system back button would, returning to home.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click(ar.settingsTitle)
        waitFor(ar.settingsLanguage)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(home)
        logout()
        waitFor(ar.enterDoctor)
    }

    @Test
    fun clinicsListShowsQrOfTheClinicLink() {
        signInAhmed()
        click(ar.clinicsLabel)
        waitFor("عيادة النور")
        rule.onNodeWithText(ar.shareQrTitle, substring = true).performClick()
        // The QR image's content description equals the clinic link, which identifies what the QR
        // shows.
        rule.onNodeWithContentDescription(AppConfig.clinicLink("clinic-1")).assertExists()
        shown(ar.shareQrDesc)
        // The scanned link opens the clinic's page in the app.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.clinicLink("clinic-1")), rule.activity, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use { waitFor(ar.bookAppointment) }
    }

    @Test
    fun clinicFormAddsAndEditsClinics() {
        signInAhmed()
        click(ar.clinicsLabel)
        click(ar.addClinic)
        // Each pair is a field label and the text typed into it.
        listOf(
            ar.clinicNameLabel to "عيادة الشفاء", ar.cityLabel to "الجيزة", ar.addressFieldLabel to "شارع الهرم 3",
            ar.clinicPhoneLabel to "0233", ar.hoursLabel to "8-4", ar.opensAtLabel to "8:00", ar.closesAtLabel to "16:00",
            ar.latitudeLabel to "30.01", ar.longitudeLabel to "31.2", ar.clinicDescriptionLabel to "عامة"
        ).forEach { (label, value) -> type(label, value) }
        click(ar.saveClinic)
        waitFor(ar.clinicSaved)
        waitFor(ar.myClinicsTitle)
        shown("عيادة الشفاء")
        // Patients read the same clinics list.
        val added = vm.clinics.value.single { it.name == "عيادة الشفاء" }
        // doctorId comes from the signed-in doctor, and hoursDisplay joins the opening and closing
        // times ("8:00" and "16:00" give "8:00 - 16:00"). The latitude is compared through its
        // Double string form, "30.01".
        assertEquals(listOf("doc-1", "8:00 - 16:00", "30.01"), listOf(added.doctorId, added.hoursDisplay, "${added.latitude}"))

        // The first edit button belongs to the seeded clinic-1, as the name check two lines below
        // confirms.
        rule.onAllNodesWithContentDescription(ar.editClinicTitle)[0].performClick()
        waitFor(ar.editClinicTitle)
        shown("عيادة النور")
        rule.onNodeWithText(ar.clinicNameLabel).performTextReplacement("عيادة النور الجديدة")
        click(ar.saveClinic)
        waitFor(ar.myClinicsTitle)
        shown("عيادة النور الجديدة")
        val edited = vm.getClinic("clinic-1")!!
        // Only the name changed: the city and the 4.5 average rating survive the edit.
        assertEquals(listOf("عيادة النور الجديدة", "القاهرة", "4.5"), listOf(edited.name, edited.city, "${edited.averageRating}"))
    }

    @Test
    fun editProfileSavesFieldsAndPickedPhoto() {
        signInAhmed()
        click(ar.btnEditProfile)
        waitFor("طب باطني")
        rule.onNodeWithText(ar.name).performTextReplacement("د. أحمد علي")
        rule.onNodeWithText(ar.specialty).performTextReplacement("قلب")
        type(ar.addressFieldLabel, "المعادي")
        rule.onNodeWithText(ar.chooseImageBtn, substring = true).performClick()
        // The Robolectric shadow records activities started for a result, which lets the test
        // inspect the picker request and answer it.
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(request.action, request.type))
        // Feeds back a content URI as if the user had picked an image; it is later stored as the
        // doctor's photoUri.
        rule.runOnUiThread { activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/p1"))) }
        click(ar.btnSave)
        // The save button vanishing means the form closed after saving.
        gone(ar.btnSave)
        shown("د. أحمد علي")
        shown("قلب")
        val seen = vm.getDoctor("doc-1")!!
        assertEquals(listOf("د. أحمد علي", "المعادي", "content://media/p1"), listOf(seen.name, seen.address, seen.photoUri))
    }

    @Test
    fun postsPublishPinFirstAndDelete() {
        signInAhmed()
        click(ar.postsTitle)
        waitFor(ar.emptyPosts)
        // Publishes two posts in order and waits for each before starting the next.
        for (text in listOf("الأول", "الثاني")) {
            rule.onNodeWithText(ar.newPostBtn, substring = true).performClick()
            type(ar.writePostHint, text)
            click(ar.publishBtn)
            waitFor(text)
        }
        // Reads the two posts' texts sorted by their vertical position, giving the on-screen order
        // from top to bottom.
        fun order() = rule.onAllNodes(hasText("الأول") or hasText("الثاني")).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].first().text }
        // Newest first: the second post published sits above the first.
        assertEquals(listOf("الثاني", "الأول"), order())
        // Pinning the older post puts it first.
        rule.onAllNodesWithContentDescription(ar.pinAction)[1].performClick()
        rule.waitForIdle()
        assertEquals(listOf("الأول", "الثاني"), order())
        shown(" ${ar.pinnedLabel}")
        // After pinning, index 1 is the card of "الثاني", so that post is deleted.
        rule.onAllNodesWithContentDescription(ar.deleteAction)[1].performClick()
        gone("الثاني")
        shown("الأول")
    }

    @Test
    fun appointmentsConfirmAndRejectNotifyThePatient() {
        val patient = seedPatient()
        signInAhmed()
        click(ar.appointmentsLabel)
        waitFor(ar.btnConfirm)
        // One row per seeded booking, each showing the patient's name.
        assertEquals(2, rule.onAllNodesWithText("منى").fetchSemanticsNodes().size)
        shown("2030-01-02 • 10:30")
        shown("${ar.notesLabel}: صداع")
        rule.onAllNodesWithText(ar.btnConfirm)[0].performClick()
        waitFor("${ar.labelStatus}: ${ar.statusConfirmed}")
        // Once the first booking is confirmed, index 0 lands on the remaining booking.
        // gone(btnConfirm) then shows that no booking is left waiting.
        rule.onAllNodesWithText(ar.btnRejectBooking)[0].performClick()
        waitFor("${ar.labelStatus}: ${ar.statusCancelled}")
        gone(ar.btnConfirm)
        // The patient receives exactly these two notifications. The notifications from seeding
        // went to the doctor.
        assertEquals(setOf(ar.notifBodyBookingConfirmed, ar.notifBodyBookingCancelled), titlesFor(patient))
    }

    @Test
    fun consultationsShowFeeAndNetAcceptAndOpenChat() {
        val patient = seedPatient()
        signInAhmed()
        click(ar.consultationsLabel)
        waitFor(ar.btnAccept)
        shown("${ar.consultationFee}: ${AppCurrency.USD.format(50.0)}")
        // 46 is the 50 fee minus the 4 shown as the platform's cut on the patient's consultation
        // page.
        shown("${ar.doctorEarnings}: ${AppCurrency.USD.format(46.0)}")
        shown("${ar.labelStatus}: ${ar.statusPending}")
        click(ar.btnAccept)
        waitFor(ar.btnOpenChat)
        shown("${ar.labelStatus}: ${ar.statusConfirmed}")
        // Accepting the request notifies the patient exactly once.
        assertEquals(setOf(ar.notifBodyRequestAccepted), titlesFor(patient))
        click(ar.btnOpenChat)
        gone(ar.btnOpenChat)
        shown("مرحبا دكتور") // in the chat
    }

    @Test
    fun consultationFeeIsShownAndTypedInTheChosenCurrency() {
        // The currency is set before sign-in, so every screen the doctor sees formats amounts in
        // EGP.
        rule.runOnUiThread { vm.setCurrency(AppCurrency.EGP) }
        signInAhmed()
        click(ar.consultationSettings)
        // format takes a USD amount, so this shows the seeded 50 USD fee converted to EGP.
        waitFor("${ar.consultationFee}: ${AppCurrency.EGP.format(50.0)}")
        // The fee field's label carries the currency code, and the typed amount is read in that
        // currency.
        rule.onNodeWithText("${ar.consultationFeeLabel} (EGP)").performTextReplacement("960")
        click(ar.btnSave)
        waitFor(ar.feeUpdated)
        // format(20.0) is the typed 960 EGP converted back to USD and shown in EGP again.
        shown("${ar.consultationFee}: ${AppCurrency.EGP.format(20.0)}")
        // 960 EGP at 48 per USD: patients see 20 USD.
        assertEquals(20.0, vm.getDoctor("doc-1")!!.consultationFee, 1e-9)
    }
}
