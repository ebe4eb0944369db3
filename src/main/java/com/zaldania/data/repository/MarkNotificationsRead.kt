/*
 * Saves each updated notification one at a time in list order, and an empty list saves nothing. If
 * a save throws, the later notifications are not saved.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.AppNotification

suspend fun FirebaseBackend.markNotificationsRead(updated: List<AppNotification>) {
    updated.forEach { saveNotification(it) }
}
