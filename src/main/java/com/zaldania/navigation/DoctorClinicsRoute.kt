/*
 * Lists the signed-in user's clinics from the view model and wires the list's actions to
 * navigation: adding opens the add destination, editing opens a route built for the chosen clinic,
 * and back pops the stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorClinicsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorClinicsRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no signed-in user the composable returns before the list is built, so nothing
        // appears.
        val user = currentUser.value ?: return
        DoctorClinicsScreen(
            clinics = viewModel.clinicsForDoctor(user.id),
            onBackClick = { navController.popBackStack() },
            onAddClinic = { navController.navigate("doctor_add_clinic") },
            onEditClinic = { navController.navigate(Routes.doctorEditClinic(it)) }
        )
    }
}
