/*
 * Renders the chat for the consultation named in the back-stack entry. The title comes from the
 * shared consultations list, the messages come from the view model's message flow, and any message
 * sent on the screen goes back through the view model.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.ChatScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class ChatEntry(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>,
    private val consultations: State<List<Consultation>>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // With no consultation id or no signed-in user, the composable draws nothing instead of an
        // empty chat.
        val consultationId = entry.arguments?.getString("consultationId") ?: return
        val me = currentUser.value ?: return
        val consultation = consultations.value.firstOrNull { it.id == consultationId }
        // If the consultation is not yet in the list, a fixed title is used instead of failing.
        val title = consultation?.doctorName ?: "الاستشارة"
        // Read from the collected flow, so a sent or received message redraws the chat at once.
        val messages = viewModel.messages.collectAsState().value.filter { it.consultationId == consultationId }
        ChatScreen(
            title,
            messages,
            me.id,
            navController::popBackStack,
            { body -> viewModel.sendMessage(consultationId, body) },
            { kind, uri, duration -> viewModel.sendMediaMessage(consultationId, kind, uri, duration) },
        )
    }
}
