/*
 * Shows the signed-in doctor's appointments as a navigation destination, reading the user from a
 * shared State and the bookings from the view model's flow. Back pops the stack, and status
 * changes go straight to the view model, whose flow then feeds the redrawn list.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorAppointmentsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorAppointmentsDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUserState: State<User?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // With no signed-in user the destination draws nothing, since the doctor's id is needed to
        // pick the bookings.
        val doctor = currentUserState.value ?: return
        // Only this doctor's bookings, read through the collected state so a confirm or reject
        // redraws the list at once.
        val appointments = viewModel.appointments.collectAsState().value.filter { it.doctorId == doctor.id }
        DoctorAppointmentsScreen(
            appointments = appointments,
            onBack = { navController.popBackStack() },
            onUpdateStatus = { id, status -> viewModel.updateAppointmentStatus(id, status) }
        )
    }
}
