/*
 * Shows the clinic form in edit mode. It needs a signed-in user and a clinic that the view model
 * looks up from the clinicId route argument. Saves go to updateClinic and back pops the stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorClinicFormScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorClinicEditRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val user = currentUser.value ?: return
        // A missing arguments bundle, a missing clinicId, or an id for which getClinic gives null
        // all end in an early return, so the screen stays empty.
        val clinic = backStackEntry.arguments
            ?.getString("clinicId")
            ?.let { clinicId -> viewModel.getClinic(clinicId) }
            ?: return
        DoctorClinicFormScreen(
            doctorId = user.id,
            existingClinic = clinic,
            onBackClick = { navController.popBackStack() },
            onSave = viewModel::updateClinic
        )
    }
}
