/*
 * Renders one post as a card body: a header row with an optional pinned badge on the left and pin
 * and delete buttons on the right, then an optional cropped image, the post text and its creation
 * date. The class holds the post, the strings and two callbacks. Each button passes only the
 * post's id to its callback, so the caller owns any state change.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zaldania.domain.AppStrings
import com.zaldania.domain.model.Post

internal class PostCardContent(
    private val post: Post,
    private val strings: AppStrings,
    private val onTogglePin: (String) -> Unit,
    private val onDelete: (String) -> Unit
) {
    /**
     * Content emits the header row, image, text and date without a wrapping container, so how they
     * stack depends on the caller's layout scope, such as a Column.
     */
    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (post.pinned) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.PushPin,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    // The leading space in the string is the only gap between the icon and the
                    // label.
                    Text(" ${strings.pinnedLabel}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                }
            } else {
                // placeholder so SpaceBetween still pushes the actions to the end
                Spacer(modifier = Modifier.size(1.dp))
            }

            Row {
                // One handler serves both pinning and unpinning.
                IconButton(onClick = { onTogglePin(post.id) }) {
                    PinToggleIcon(post, strings)
                }
                IconButton(onClick = { onDelete(post.id) }) {
                    DeleteIcon(strings)
                }
            }
        }

        // The image and its 8 dp gap appear only when imageUri is non-null. The height is fixed at
        // 160 dp, and Crop fills that box by trimming overflow.
        post.imageUri?.let { uri ->
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        Text(post.content)
        // Only the date part of createdAt is shown, so the time of day is dropped.
        Text(post.createdAt.toLocalDate().toString(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
