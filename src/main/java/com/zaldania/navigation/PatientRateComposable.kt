/*
 * Renders the rating route for a clinic or a doctor. It reads the target id and type from the back
 * stack entry arguments and looks up the target's display name through the view model. On submit
 * it records the stars and comment as a rating, and the back action pops the stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zaldania.domain.model.RatingTarget
import com.zaldania.ui.screens.patient.PatientRateScreen
import com.zaldania.ui.viewmodel.AppViewModel

class PatientRateComposable(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Nothing is shown when no target id was passed
        val targetId = entry.arguments?.getString("targetId") ?: return
        // A missing type falls back to the clinic case.
        val targetType = entry.arguments?.getString("targetType") ?: "CLINIC"
        // Any type other than exactly "CLINIC" is treated as a doctor, both here and when the
        // rating is saved. An id that matches no clinic or doctor yields an empty name.
        val name = if (targetType == "CLINIC") {
            viewModel.getClinic(targetId)?.name ?: ""
        } else {
            viewModel.getDoctor(targetId)?.name ?: ""
        }
        PatientRateScreen(
            targetName = name,
            onBack = { navController.popBackStack() },
            onSubmit = { stars, comment ->
                viewModel.addRating(
                    targetId = targetId,
                    targetType = if (targetType == "CLINIC") RatingTarget.CLINIC else RatingTarget.DOCTOR,
                    stars = stars,
                    comment = comment
                )
            }
        )
    }
}
