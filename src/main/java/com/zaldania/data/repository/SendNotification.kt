package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.AppNotification

/**
 * Suspend extension that sends a notification by passing it straight to saveNotification.
 */
suspend fun FirebaseBackend.sendNotification(notification: AppNotification) {
    saveNotification(notification)
}
