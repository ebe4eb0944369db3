package com.zaldania.ui.screens

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.AppNotification

// PLACEHOLDER: to be written.
@Composable
fun NotificationsScreen(notifications: List<AppNotification>, onBack: () -> Unit, onMarkAllRead: () -> Unit) {
}
