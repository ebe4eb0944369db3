/*
 * Saves the caller's already-updated user whole via backend.saveUser; nothing is modified here.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.User

internal suspend fun subscribeDoctor(backend: FirebaseBackend, updated: User) {
    backend.run { saveUser(updated) }
}
