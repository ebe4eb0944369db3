package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend

/**
 * If loading fails or returns null, the current user stays unchanged.
 */
internal suspend fun AppRepository.restoreCloudSession(backend: FirebaseBackend, uid: String) {
    runCatching { backend.loadUser(uid) }
        .getOrNull()
        ?.let { user -> _currentUser.value = user }
}
