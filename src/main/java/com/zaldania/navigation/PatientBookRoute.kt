/*
 * Shows the booking screen for the clinic named by the entry's clinicId argument. On booking, it
 * passes the chosen date, time and notes to the view model and then opens the payment route.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.ui.screens.patient.PatientBookScreen
import com.zaldania.ui.viewmodel.AppViewModel
import java.time.LocalDate
import java.time.LocalTime

internal class PatientBookRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // If the argument is absent or getClinic finds no clinic, the function returns early and
        // this destination draws nothing.
        val clinicId = entry.arguments?.getString("clinicId") ?: return
        val clinic = viewModel.getClinic(clinicId) ?: return
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        // The clinic is a key, so the callback is rebuilt when a different clinic resolves.
        val onBooked = remember(viewModel, clinic, navController) {
            { date: LocalDate, time: LocalTime, notes: String ->
                viewModel.startBookingPayment(clinic, clinic.doctorId, date, time, notes)
                // This runs after startBookingPayment has received the booking.
                navController.navigate(Routes.payment("appointment"))
            }
        }
        PatientBookScreen(
            clinic = clinic,
            onNavigateBack = onBack,
            onAppointmentBooked = onBooked,
        )
    }
}
