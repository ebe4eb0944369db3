package com.zaldania.ui.screens

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.MessageType

// PLACEHOLDER: to be written.
@Composable
fun ChatScreen(title: String, messages: List<ChatMessage>, currentUserId: String, onBack: () -> Unit, onSend: (String) -> Unit, onSendMedia: (MessageType, String, Int) -> Boolean) {
}
