package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import kotlinx.coroutines.CoroutineScope

/**
 * Runs block in the calling coroutine, so it suspends until the write completes.
 */
internal suspend fun CoroutineScope.push(backend: FirebaseBackend, block: suspend (FirebaseBackend) -> Unit) {
    // Failures are swallowed; the caller is not notified.
    runCatching { block(backend) }
}
