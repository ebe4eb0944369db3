/*
 * Runs the patient's screens end to end on MainActivity after registering a patient named Mona:
 * home chats and unread counts, clinic and doctor lists with filters, booking and consultation
 * requests paid by card, the appointments list, and clinic ratings. Setup that belongs to the
 * doctor (posts, acceptances, status changes) is done straight on the activity's AppViewModel on
 * the UI thread. Checks read both the screen and the ViewModel, including the notifications sent
 * to doc-1.
 */
package com.zaldania

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.domain.model.ConsultationStatus
import com.zaldania.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalTime

/** Issue 6: the patient's screens, from registration through MainActivity. */
@Config(qualifiers = "w411dp-h1600dp")
class PatientFlowTest : AppTestBase() {
    /**
     * A getter, so each use resolves the ViewModel of the rule's current activity, the same
     * instance the screens read.
     */
    private val vm get() = ViewModelProvider(rule.activity)[AppViewModel::class.java]
    private val ahmed = "د. أحمد محمود"
    private val nour = "عيادة النور"

    private fun replace(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)
    /**
     * Asserts absence immediately, without waiting, so callers must already be idle.
     */
    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()
    /**
     * Scans all notifications, not only the signed-in user's, for one addressed to doc-1 with this
     * title.
     */
    private fun doctorNotified(title: String) = vm.notifications.value.any { it.userId == "doc-1" && it.title == title }

    private fun registerMona() {
        registerPatient("mona@mail.com")
        waitFor(ar.patientBanner)
    }

    /**
     * Waits for the payment screen, fills the four card fields, then taps pay. The button is
     * matched by substring, so its full text can hold more than the label.
     */
    private fun payByCard() {
        waitFor(ar.paymentTitle)
        type(ar.cardNumberLabel, "5555555555554444"); type(ar.cardHolderLabel, "Mona")
        type(ar.cardExpiryLabel, "12/30"); type(ar.cardCvvLabel, "123")
        // The payment's result is not awaited here; callers wait for the screen or state that
        // follows.
        rule.onNodeWithText(ar.payNow, substring = true).performClick()
    }

    @Test
    fun homeGreetsShowsChatsWithLastMessageAndUnreadCountThenLogsOut() {
        registerMona()
        shown("${ar.welcome} Mona")
        shown(ar.emptyChats)
        rule.runOnUiThread {
            val c = vm.requestConsultation(vm.getDoctor("doc-1")!!)!!
            vm.sendMessage(c.id, "أشعر بصداع")
            vm.acceptConsultation(c.id) // notifies the patient
        }
        waitFor("أشعر بصداع")
        gone(ar.emptyChats)
        // The badge shows 1: only the acceptance notifies the patient, and her own message does
        // not count.
        rule.onNode(hasContentDescription(ar.navNotifications) and hasText("1")).assertExists()
        click(ahmed)
        // The banner vanishing means the chat replaced the home screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(ar.patientBanner)).fetchSemanticsNodes().isEmpty() }
        shown(ahmed) // the chat's title
        click(ar.btnBack)
        waitFor(ar.patientBanner)
        logout()
        waitFor(ar.enterPatient)
    }

    @Test
    fun clinicsListOpensClinicPageWithDetailsAndPinnedPostFirst() {
        // Acts as the doctor directly through the ViewModel: two posts, with the older one pinned.
        // It logs out before Mona registers.
        rule.runOnUiThread {
            vm.login("ahmed@clinic.com", "123456") {}
            vm.addPost("منشور قديم", null)
            vm.addPost("منشور جديد", null)
            vm.togglePinPost(vm.posts.value.first { it.content == "منشور قديم" }.id)
            vm.logout()
        }
        registerMona()
        click(ar.tabClinics)
        shown("عيادة الأمل")
        shown("القاهرة • ★ 4.5 (12)")
        shown("${ar.workingHours}: 9:00 ص - 5:00 م")
        click(nour)
        waitFor(ar.clinicDetailsTitle)
        listOf(ahmed, "طب باطني", "شارع التحرير 15, القاهرة", "0223456789", "9:00 ص - 5:00 م", "30.0444, 31.2357",
            ar.emptyComments, ar.bookAppointment, ar.rateClinic).forEach { shown(it) }
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        // The pinned older post is drawn above the newer one.
        assertTrue(top("منشور قديم") < top("منشور جديد"))
    }

    @Test
    fun bookingWaitsForValidDateAndTimeThenPaidAppointmentIsPendingAndDoctorNotified() {
        registerMona()
        click(ar.tabClinics); click(nour); click(ar.bookAppointment)
        // An hour of 25 is not a valid time, so the booking stays disabled.
        type(ar.bookDateLabel, "2030-01-15"); type(ar.bookTimeLabel, "25:00")
        rule.onNodeWithText(ar.confirmBooking).assertIsNotEnabled()
        replace(ar.bookTimeLabel, "10:30"); type(ar.notesLabel, "صداع")
        // Becomes enabled once the time is valid.
        rule.onNodeWithText(ar.confirmBooking).assertIsEnabled().performClick()
        payByCard()
        // A paid booking stays pending until the doctor acts on it.
        waitFor("${ar.labelStatus}: ${ar.statusPending}")
        shown(nour); shown("2030-01-15 • 10:30"); shown("صداع")
        assertTrue(doctorNotified(ar.notifTitleBookingNew))
    }

    @Test
    fun doctorsSearchAndMaximumPriceFilter() {
        registerMona()
        click(ar.tabDoctors)
        val sara = "د. سارة علي"
        shown(ahmed)
        // Ahmed's 50 USD consultation fee as the list formats it.
        shown("$ 50.00 USD ${ar.forConsultation}")
        type(ar.searchHint, "أطفال")
        shown(sara); gone(ahmed)
        // With the search cleared, a 45 price cap still hides Ahmed, whose fee is 50, and keeps
        // Sara.
        replace(ar.searchHint, ""); type(ar.maxConsultationPrice, "45")
        shown(sara); gone(ahmed)
        // Search and price cap apply together, and no doctor matches both.
        replace(ar.searchHint, "جراحة")
        shown(ar.noMatchingDoctors)
    }

    @Test
    fun consultationShowsFeeSplitThenPaidRequestCreatesItAndOpensChat() {
        registerMona()
        click(ar.tabDoctors); click(ahmed)
        waitFor(ar.consultDetailsTitle)
        // The fee split: 50 total, 4 cut, 46 to the doctor (50 − 4 = 46).
        listOf("$ 50.00 USD", "$ 4.00 USD", "$ 46.00 USD", ar.chatPrivacyNotice, ar.emptyComments, ar.rateDoctorTitle).forEach { shown(it) }
        click(ar.requestConsultation)
        payByCard()
        // Waits up to five seconds for the paid request to reach the ViewModel.
        rule.waitUntil(5_000) { vm.consultations.value.isNotEmpty() }
        // single() also asserts that exactly one consultation exists.
        val c = vm.consultations.value.single()
        assertEquals(listOf("doc-1", "Mona", ConsultationStatus.REQUESTED), listOf(c.doctorId, c.patientName, c.status))
        assertTrue(doctorNotified(ar.notifTitleRequestNew))
        rule.waitForIdle()
        gone(ar.consultDetailsTitle)
        shown(ahmed) // the chat's title
    }

    @Test
    fun appointmentsShowNoneThenEachWithItsStatus() {
        registerMona()
        click(ar.tabAppointments)
        shown(ar.noAppointments)
        // Leaves the tab before the booking below, then reopens it to see the new entry.
        click(ar.btnBack)
        rule.runOnUiThread {
            // clinic-2 is the clinic listed as "عيادة الأمل", and the 9:00 slot is displayed
            // zero-padded as "09:00".
            vm.bookAppointment(vm.getClinic("clinic-2")!!, "doc-2", LocalDate.of(2030, 2, 1), LocalTime.of(9, 0), "")
            vm.updateAppointmentStatus(vm.appointments.value.single().id, AppointmentStatus.CONFIRMED)
        }
        click(ar.tabAppointments)
        waitFor("عيادة الأمل")
        shown("2030-02-01 • 09:00")
        shown("${ar.labelStatus}: ${ar.statusConfirmed}")
    }

    @Test
    fun clinicRatingsAverageOnTheClinicPage() {
        registerMona()
        click(ar.tabClinics); click(nour); click(ar.rateClinic)
        // Submitting stays disabled until a star value is picked.
        rule.onNodeWithText(ar.submitRating).assertIsNotEnabled()
        // Picks two stars by their visible digit.
        click("2")
        type(ar.yourComment, "انتظار طويل")
        click(ar.submitRating)
        shown(ar.thankYouRating)
        click(ar.btnBack)
        click(ar.rateClinic)
        click("5")
        click(ar.submitRating)
        click(ar.btnBack)
        // The clinic page shows the average of the two ratings just given: (2 + 5) / 2 = 3.5 from
        // 2 ratings.
        waitFor("★ 3.5 (2)")
        shown("انتظار طويل")
    }
}
