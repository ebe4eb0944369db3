package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend

/**
 * Suspend extension that removes a post by passing its id to deletePost.
 */
suspend fun FirebaseBackend.removePost(postId: String) {
    deletePost(postId)
}
