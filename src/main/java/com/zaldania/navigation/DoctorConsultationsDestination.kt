/*
 * Shows the signed-in doctor the consultations whose doctorId equals their id, taken from the view
 * model's consultation flow. Accepting a consultation hands its id to the view model. Opening a
 * chat navigates to the doctor chat route built for that id.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorConsultationsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorConsultationsDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUserState: State<User?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // With no signed-in user, the screen composes nothing.
        val doctor = currentUserState.value ?: return
        // Read through the collected state so accepting redraws the list at once.
        val consultations = viewModel.consultations.collectAsState().value.filter { it.doctorId == doctor.id }
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Remembered by key so each recomposition passes the same callback instances to the
        // screen.
        val onAccept: (String) -> Unit = remember(viewModel) { { consultationId -> viewModel.acceptConsultation(consultationId) } }
        val onChat: (String) -> Unit = remember(navController) { { consultationId -> navController.navigate(Routes.doctorChat(consultationId)) } }
        DoctorConsultationsScreen(consultations, onBack, onAccept, onChat)
    }
}
