/*
 * Shows one conversation and sends text, images and videos. Messages arrive as a list from the
 * caller and render in that order as bubbles aligned by sender. Picked media go out through
 * onSendMedia as a content URI string plus a duration in seconds, measured here for videos and 0
 * for images. The video callback's Boolean decides whether a too-long warning shows, while text
 * goes through onSend trimmed. lastMessagePreview reuses the media labels to summarise a chat in
 * one line.
 */
package com.zaldania.ui.screens

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zaldania.domain.AppStrings
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.MessageType
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppTextField

/** Length of the video at [uri] in whole seconds, or 0 when it cannot be read. */
private fun videoDurationSec(context: Context, uri: Uri): Int {
    // Released in finally, so the retriever is freed whether reading succeeds or throws.
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, uri)
        // The duration metadata is a millisecond string; a missing or non-numeric value counts as
        // 0, and integer division truncates, so 1999 ms gives 1 and 59999 ms gives 59.
        val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        (ms / 1000).toInt()
    } catch (e: RuntimeException) {
        // setDataSource throws IllegalArgumentException, a RuntimeException, when the URI cannot
        // be opened; the caller then receives 0 as the duration.
        0
    } finally {
        retriever.release()
    }
}

/** m:ss, built by hand so the digits stay Latin in every locale. */
/** A chat's newest message as one line for a chats list: its text, or the media label; startConversation when empty. */
internal fun lastMessagePreview(messages: List<ChatMessage>, consultationId: String, s: AppStrings): String {
    // Only messages of this consultation count; maxByOrNull picks the latest sentAt, keeping the
    // first of equal ones, and no match gives null.
    val last = messages.filter { it.consultationId == consultationId }.maxByOrNull { it.sentAt }
    // A null type means no message, so an empty chat shows the same prompt as the chat screen's
    // empty state.
    return when (last?.type) {
        null -> s.startConversation
        MessageType.TEXT -> last.content
        MessageType.IMAGE -> s.messageImageLabel
        MessageType.VIDEO -> s.messageVideoLabel
    }
}

/**
 * Minutes are not wrapped into hours: 125 gives 2:05 and 3725 gives 62:05.
 */
private fun formatDuration(sec: Int): String = "${sec / 60}:${(sec % 60).toString().padStart(2, '0')}"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(title: String, messages: List<ChatMessage>, currentUserId: String, onBack: () -> Unit, onSend: (String) -> Unit, onSendMedia: (MessageType, String, Int) -> Boolean) {
    val s = LocalStrings.current
    val context = LocalContext.current
    // rememberSaveable keeps the draft and the refusal flag across rotation and process
    // recreation.
    var text by rememberSaveable { mutableStateOf("") }
    // Set when the last picked video was refused (over the length limit).
    var videoRefused by rememberSaveable { mutableStateOf(false) }
    // onSendMedia's result is ignored for images, so an image never sets or clears the video
    // warning; a cancelled pick gives a null uri and sends nothing.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onSendMedia(MessageType.IMAGE, uri.toString(), 0)
    }
    // The duration is read on the main thread before sending; an accepted video clears the warning
    // and a refused one sets it.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) videoRefused = !onSendMedia(MessageType.VIDEO, uri.toString(), videoDurationSec(context, uri))
    }
    val listState = rememberLazyListState()
    // Keeps the newest message in view as messages arrive.
    LaunchedEffect(messages.size) {
        // Keyed on the count, so it runs at first composition and whenever messages are added or
        // removed, not when one is edited in place; with 5 messages it jumps to index 4 without
        // animation.
        if (messages.isNotEmpty()) listState.scrollToItem(messages.lastIndex)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack)
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The empty prompt takes the list's weighted space, so the media and input rows stay
            // at the bottom either way.
            if (messages.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(s.startConversation, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Ids must be unique, since LazyColumn rejects duplicate keys; the keys also
                    // keep items stable as new ones arrive.
                    items(messages, key = { it.id }) { m -> MessageBubble(m, m.senderId == currentUserId) }
                }
            }
            if (videoRefused) {
                Text(s.videoTooLong, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 12.dp))
            }
            Row(Modifier.padding(horizontal = 4.dp)) {
                // GetContent with a MIME filter opens the system picker; the chosen URI comes back
                // in the launchers above.
                TextButton(onClick = { imagePicker.launch("image/*") }) {
                    Icon(Icons.Default.Image, contentDescription = null)
                    Text(s.sendImageBtn, modifier = Modifier.padding(start = 4.dp))
                }
                TextButton(onClick = { videoPicker.launch("video/*") }) {
                    Icon(Icons.Default.Videocam, contentDescription = null)
                    Text(s.sendVideoBtn, modifier = Modifier.padding(start = 4.dp))
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(start = 12.dp, end = 4.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppTextField(value = text, onValueChange = { text = it }, label = s.typeMessage, modifier = Modifier.weight(1f))
                // The draft is cleared right after onSend, and the button is enabled only for
                // non-blank text, so the trimmed message is never empty.
                IconButton(
                    onClick = {
                        onSend(text.trim())
                        text = ""
                    },
                    enabled = text.isNotBlank()
                ) {
                    // No send key exists; the field's own label names the button.
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = s.typeMessage, tint = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}

/** One message; the user's own ones sit at the end in the primary container colour. */
@Composable
private fun MessageBubble(m: ChatMessage, own: Boolean) {
    // CenterEnd and CenterStart follow layout direction, so own messages sit on the left in RTL
    // languages.
    Box(Modifier.fillMaxWidth(), contentAlignment = if (own) Alignment.CenterEnd else Alignment.CenterStart) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (own) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 280.dp)
        ) {
            Column(Modifier.padding(10.dp)) {
                // The when covers every MessageType; a new type needs its own branch here and in
                // lastMessagePreview.
                when (m.type) {
                    MessageType.TEXT -> Text(m.content)
                    // Coil loads mediaUri and crops it to a 200dp square.
                    MessageType.IMAGE -> AsyncImage(
                        model = m.mediaUri,
                        contentDescription = LocalStrings.current.messageImageLabel,
                        modifier = Modifier.size(200.dp),
                        contentScale = ContentScale.Crop
                    )
                    MessageType.VIDEO -> Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.PlayCircle, contentDescription = null)
                        Text(LocalStrings.current.messageVideoLabel, modifier = Modifier.padding(horizontal = 6.dp))
                        // Only the stored duration is shown; the bubble plays nothing itself.
                        Text(formatDuration(m.videoDurationSec))
                    }
                }
            }
        }
    }
}
