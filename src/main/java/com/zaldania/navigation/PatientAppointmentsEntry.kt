/*
 * Shows the signed-in patient's appointments, asking the view model for those tied to the user's
 * id under the patient role and passing the clinics as a map keyed by id.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.screens.patient.PatientAppointmentsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class PatientAppointmentsEntry(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>,
    private val clinics: State<List<Clinic>>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val me = currentUser.value ?: return
        val appts = viewModel.appointmentsForUser(me.id, UserRole.PATIENT)
        // If two clinics share an id, associateBy keeps the later one. The back action only pops
        // the stack.
        PatientAppointmentsScreen(appts, clinics.value.associateBy { it.id }, navController::popBackStack)
    }
}
