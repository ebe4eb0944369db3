/*
 * Renders the chat for one consultation, taking the consultationId from the back-stack entry, the
 * signed-in user from shared state, and the title from the matching consultation in the
 * consultation list. Messages come from the view model's message flow and are filtered to that
 * consultation. The back, send and media callbacks are passed to ChatScreen.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.MessageType
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.ChatScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorChatDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUserState: State<User?>,
    private val consultationsState: State<List<Consultation>>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // If the route carries no consultationId, this entry composes nothing. A null current user
        // below has the same effect.
        val consultationId = entry.arguments?.getString("consultationId") ?: return
        val currentUser = currentUserState.value ?: return
        val consultation = consultationsState.value.find { c -> c.id == consultationId }
        // When no consultation in the list matches the id, a fixed title string is shown instead
        // of a patient name.
        val patientName = consultation?.patientName ?: "\u0627\u0644\u0627\u0633\u062a\u0634\u0627\u0631\u0629"
        // Read from the collected flow, so a sent or received message redraws the chat at once.
        val messages = viewModel.messages.collectAsState().value.filter { it.consultationId == consultationId }
        val currentUserId = currentUser.id
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on viewModel and consultationId, so a new lambda is built only when the target
        // consultation changes.
        val onSend: (String) -> Unit = remember(viewModel, consultationId) { { text -> viewModel.sendMessage(consultationId, text) } }
        // The view model's Boolean result is returned to ChatScreen unchanged.
        val onMedia: (MessageType, String, Int) -> Boolean = remember(viewModel, consultationId) { { type, localPath, duration -> viewModel.sendMediaMessage(consultationId, type, localPath, duration) } }
        ChatScreen(patientName, messages, currentUserId, onBack, onSend, onMedia)
    }
}
