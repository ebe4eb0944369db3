/*
 * Writes the chat message via backend.saveMessage unchanged, returning once that suspend call
 * completes.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.ChatMessage

internal suspend fun sendMessage(backend: FirebaseBackend, message: ChatMessage) {
    backend.run { saveMessage(message) }
}
