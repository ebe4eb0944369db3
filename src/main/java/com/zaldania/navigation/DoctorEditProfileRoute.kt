/*
 * Shows the doctor profile editor for the signed-in user, seeded with that User. It forwards the
 * edited name, specialty, address and image URI to the view model's updateDoctorProfile, and back
 * pops the stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorEditProfileScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorEditProfileRoute(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val currentUser: State<User?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null user ends the composable early, so no editor appears when no one is signed in.
        val user = currentUser.value ?: return
        DoctorEditProfileScreen(
            user = user,
            onBackClick = { navController.popBackStack() },
            onSave = { name, specialty, address, imageUri ->
                viewModel.updateDoctorProfile(name, specialty, address, imageUri)
            }
        )
    }
}
