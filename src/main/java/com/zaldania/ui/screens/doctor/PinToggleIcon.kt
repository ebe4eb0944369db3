/*
 * Two small icons for a post's actions, both tinted from the theme. One is a pin whose filled or
 * outlined style and spoken label follow post.pinned; the other is a delete icon. Neither handles
 * taps itself.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.zaldania.domain.AppStrings
import com.zaldania.domain.model.Post

/** Filled pin on a pinned post (tap unpins), outlined pin otherwise (tap pins). */
@Composable
fun PinToggleIcon(post: Post, strings: AppStrings) {
    Icon(
        imageVector = if (post.pinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
        contentDescription = if (post.pinned) strings.unpinAction else strings.pinAction,
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * Tinted with the theme's error colour. Its description comes from strings.deleteAction, so screen
 * readers announce the action.
 */
@Composable
fun DeleteIcon(strings: AppStrings) {
    Icon(Icons.Filled.Delete, contentDescription = strings.deleteAction, tint = MaterialTheme.colorScheme.error)
}
