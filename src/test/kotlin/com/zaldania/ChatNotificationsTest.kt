/*
 * Drives the real app with a registered patient and the seeded doctor taking turns on one device.
 * It checks that text, image and video messages reach the other side and that notifications are
 * listed and then marked read. consultAhmed pays for a consultation and lands in its chat, send
 * posts a message, switchToDoctor swaps accounts, and pick answers the system content picker
 * through Robolectric's activity shadow. The tests run with a 411 by 1600 dp screen qualifier.
 */
package com.zaldania

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.zaldania.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** Issue 8: chat between a patient and a doctor (text, image, video) and the notifications list. */
@Config(qualifiers = "w411dp-h1600dp")
class ChatNotificationsTest : AppTestBase() {
    /**
     * The activity-scoped AppViewModel, read to check the unread count directly.
     */
    private val vm get() = ViewModelProvider(rule.activity)[AppViewModel::class.java]
    private val ahmed = "د. أحمد محمود"

    /** From the patient home: a paid consultation request to Dr. Ahmed, which opens its chat. */
    private fun consultAhmed() {
        click(ar.tabDoctors); click(ahmed); click(ar.requestConsultation)
        waitFor(ar.paymentTitle)
        type(ar.cardNumberLabel, "5555555555554444"); type(ar.cardHolderLabel, "Mona")
        type(ar.cardExpiryLabel, "12/30"); type(ar.cardCvvLabel, "123")
        // Matched by substring, so text around the pay label does not matter.
        rule.onNodeWithText(ar.payNow, substring = true).performClick()
        waitFor(ar.typeMessage)
        shown(ar.startConversation)
    }

    /** Sends [text]; afterwards the field is empty, so the text found is the message. */
    private fun send(text: String) {
        type(ar.typeMessage, text)
        click(ar.typeMessage) // the send button, last node so named
        shown(text)
    }

    /** Back to the patient home, log out, and Dr. Ahmed signs in. */
    private fun switchToDoctor() {
        click(ar.btnBack); logout()
        signIn("ahmed@clinic.com", "123456", doctor = true)
        waitFor(ar.navChats)
    }

    /** Clicks a picker button and answers the content picker with [uri]. */
    private fun pick(button: String, mime: String, uri: Uri) {
        click(button)
        val shadow = shadowOf(rule.activity)
        // Takes the picker launch that the click recorded, checks that it is a GET_CONTENT request
        // for the given MIME type, then returns RESULT_OK with the uri as data.
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals(mime, request.intent.type)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Lets the resulting message compose before the caller asserts on it.
        rule.waitForIdle()
    }

    @Test
    fun textAndImageReachTheDoctorWhoReplies() {
        registerPatient("mona@mail.com")
        consultAhmed()
        shown(ahmed)
        pick(ar.sendImageBtn, "image/*", Uri.parse("content://media/images/7"))
        rule.onNodeWithContentDescription(ar.messageImageLabel).assertExists()
        send("Hello doctor")

        switchToDoctor()
        // The doctor's chat list names the patient; Mona is registerPatient's default name.
        click("Mona")
        waitFor(ar.typeMessage)
        shown("Hello doctor")
        rule.onNodeWithContentDescription(ar.messageImageLabel).assertExists()
        send("Hi Mona")
        // Own messages sit at the end (left in Arabic), the other side's at the start.
        val bounds = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot }
        // In right-to-left layout the doctor's own reply ends further left than the patient's
        // message.
        assertTrue(bounds("Hi Mona").right < bounds("Hello doctor").right)
    }

    @Test
    fun videoShowsItsLengthAndOverFiveMinutesIsRefused() {
        registerPatient("mona@mail.com")
        consultAhmed()
        val short = Uri.parse("content://media/video/1")
        val long = Uri.parse("content://media/video/2")
        val key = MediaMetadataRetriever.METADATA_KEY_DURATION
        // Durations are in milliseconds: 65400 is 65 seconds, shown as 1:05, and 301000 is 301
        // seconds, one second past five minutes.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(rule.activity, short), key, "65400")
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(rule.activity, long), key, "301000")

        pick(ar.sendVideoBtn, "video/*", short)
        shown("1:05")
        shown(ar.messageVideoLabel)
        pick(ar.sendVideoBtn, "video/*", long)
        shown(ar.videoTooLong)
        // Only the short video became a message; the refused one added none.
        assertEquals(1, rule.onAllNodesWithText(ar.messageVideoLabel).fetchSemanticsNodes().size)
    }

    @Test
    fun notificationsListedThenReadOnOpening() {
        registerPatient("mona@mail.com")
        click(ar.navNotifications)
        shown(ar.emptyNotifications)
        click(ar.btnBack)
        consultAhmed()
        send("Hello doctor")

        switchToDoctor()
        // The button's merged node must carry both the bell description and the count 2, one for
        // the request and one for the message.
        val badge = hasContentDescription(ar.navNotifications) and hasText("2")
        rule.onNode(badge).assertExists()
        click(ar.navNotifications)
        shown(ar.notifTitleMessageNew)
        shown(ar.notifTitleRequestNew)
        // Both notifications name the patient.
        assertEquals(2, rule.onAllNodesWithText("Mona").fetchSemanticsNodes().size)
        click(ar.btnBack)
        waitFor(ar.navChats)
        rule.onNode(badge).assertDoesNotExist()
        // After the list was opened, the badge is gone and the unread count for doc-1 is zero.
        assertEquals(0, vm.unreadCount("doc-1"))
    }
}
