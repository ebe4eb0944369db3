/*
 * Saves the post as passed to savePost; nothing here flips the pin state.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Post

internal suspend fun togglePinPost(backend: FirebaseBackend, post: Post) {
    backend.run { savePost(post) }
}
