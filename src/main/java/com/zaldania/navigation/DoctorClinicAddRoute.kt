/*
 * Shows the clinic form in add mode for the signed-in user, passing saves straight to the view
 * model's addClinic and popping the back stack on back.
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

internal class DoctorClinicAddRoute(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val currentUser: State<User?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If currentUser is null the composable returns early and nothing is drawn, because the
        // form needs a doctor id.
        val user = currentUser.value ?: return
        DoctorClinicFormScreen(
            doctorId = user.id,
            onBackClick = { navController.popBackStack() },
            onSave = viewModel::addClinic
        )
    }
}
