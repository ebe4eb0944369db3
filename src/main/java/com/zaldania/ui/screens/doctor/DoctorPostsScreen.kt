/*
 * Renders the doctor's own posts in a lazy list headed by an inline composer. Every change goes
 * back to the caller through callbacks; the screen never edits the list itself. The composer keeps
 * three saveable values: whether it is open, the draft text and the picked image URI, so a draft
 * survives configuration changes. The image comes from the system content picker as a URI string.
 * Publishing sends the trimmed text and that URI to onAddPost, then clears and closes the
 * composer. Each post card's body is drawn by PostCardContent, which gets the pin and delete
 * callbacks passed through unchanged.
 */
package com.zaldania.ui.screens.doctor

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zaldania.domain.model.Post
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.layout.AdaptiveContentWidth

/** The doctor's posts in the given order, with a composer for a new one (text and an optional image). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorPostsScreen(posts: List<Post>, onBack: () -> Unit, onAddPost: (content: String, imageUri: String?) -> Unit, onTogglePin: (String) -> Unit, onDelete: (String) -> Unit) {
    val s = LocalStrings.current
    // Starts collapsed, and only a successful publish sets it back to false.
    var composing by rememberSaveable { mutableStateOf(false) }
    var content by rememberSaveable { mutableStateOf("") }
    // Null means no image is attached. Otherwise it holds the picker's URI as text, the same
    // string that AsyncImage previews and onAddPost receives.
    var imageUri by rememberSaveable { mutableStateOf<String?>(null) }
    // GetContent returns null when the user backs out of the picker. Ignoring null keeps any image
    // chosen earlier instead of clearing it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) imageUri = uri.toString()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.postsTitle) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // The composer is the first item of the lazy list, so it scrolls away together
                // with the posts.
                item {
                    if (!composing) {
                        OutlinedButton(onClick = { composing = true }, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                            Icon(Icons.Default.Add, contentDescription = null)
                            Text("  ${s.newPostBtn}")
                        }
                    } else {
                        Column(Modifier.padding(vertical = 8.dp)) {
                            OutlinedTextField(
                                value = content,
                                onValueChange = { content = it },
                                modifier = Modifier.fillMaxWidth(),
                                placeholder = { Text(s.writePostHint) },
                                minLines = 3
                            )
                            // The preview appears only once an image is picked, cropped to a 160
                            // dp strip across the full width.
                            imageUri?.let { uri ->
                                Spacer(Modifier.height(8.dp))
                                AsyncImage(
                                    model = uri,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxWidth().height(160.dp),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            OutlinedButton(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                                Icon(Icons.Default.Image, contentDescription = null)
                                Text("  ${s.chooseImageBtn}")
                            }
                            Spacer(Modifier.height(8.dp))
                            // loading is fixed at false because this screen does not track a
                            // pending publish.
                            AppButton(text = s.publishBtn, loading = false, onClick = {
                                if (content.isNotBlank()) {
                                    // A blank or whitespace-only draft is ignored and the composer
                                    // stays open. Otherwise the text is trimmed, so "  hi \n" is
                                    // published as "hi".
                                    onAddPost(content.trim(), imageUri)
                                    // The draft is reset only after the callback has received its
                                    // values. The posts shown change only when the caller passes a
                                    // new list.
                                    content = ""
                                    imageUri = null
                                    composing = false
                                }
                            })
                        }
                    }
                }
                // The empty message appears below the composer, not in place of it.
                if (posts.isEmpty()) {
                    item { Text(s.emptyPosts, Modifier.padding(vertical = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                // Items are keyed by post id, so item state follows its post when the order
                // changes. Ids must be unique within the list, or LazyColumn throws.
                items(posts, key = { it.id }) { post ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            PostCardContent(post, s, onTogglePin, onDelete).Content()
                        }
                    }
                }
            }
        }
    }
}
