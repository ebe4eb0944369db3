/*
 * Suspend extension that adds a post by handing it directly to savePost.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Post

suspend fun FirebaseBackend.addPost(post: Post) {
    savePost(post)
}
