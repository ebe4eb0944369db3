/*
 * Shows the signed-in doctor's consultation fee and forwards edits to the view model's local fee
 * update.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorSettingsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorSettingsDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val currentUserState: State<User?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The fee is read again from currentUserState on each recomposition. If there is no user,
        // nothing is composed.
        val doctor = currentUserState.value ?: return
        val fee = doctor.consultationFee
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Remembered on viewModel, so the screen keeps one callback instance across
        // recompositions.
        val onFeeChange: (Double) -> Unit = remember(viewModel) { { newFee -> viewModel.updateConsultationFeeLocal(newFee) } }
        DoctorSettingsScreen(fee, onBack, onFeeChange)
    }
}
