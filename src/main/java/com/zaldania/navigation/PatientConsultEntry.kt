/*
 * Shows one doctor's consultation page, with the doctor looked up through the view model by the
 * route's doctorId and only the ratings whose targetId matches. The actions pop back, start a
 * consultation payment and then open the payment route, or open the doctor-rating route.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Rating
import com.zaldania.ui.screens.patient.PatientConsultScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class PatientConsultEntry(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val allRatings: State<List<Rating>>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val doctorId = entry.arguments?.getString("doctorId") ?: return
        // An unknown doctor id draws nothing.
        val doc = viewModel.getDoctor(doctorId) ?: return
        val docRatings = allRatings.value.filter { it.targetId == doctorId }
        PatientConsultScreen(
            doc, docRatings,
            navController::popBackStack,
            { viewModel.startConsultationPayment(doc); navController.navigate(Routes.payment("consultation")) },
            { navController.navigate(Routes.patientRate(doctorId, "DOCTOR")) },
        )
    }
}
