/*
 * Builds the clinic detail page from the clinicId argument, using the shared post and rating
 * lists. Posts are matched to the clinic's doctor and ratings to the clinic itself. Three
 * callbacks lead back, to booking, or to rating.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.ui.screens.patient.PatientClinicDetailScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class PatientClinicDetailRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val allPosts: State<List<Post>>,
    private val allRatings: State<List<Rating>>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // If the argument is absent or the clinic is unknown, the destination draws nothing.
        val clinicId = entry.arguments?.getString("clinicId") ?: return
        val clinic = viewModel.getClinic(clinicId) ?: return
        val doctor = viewModel.getDoctor(clinic.doctorId)
        // Pinned posts first, then newest first
        val posts = allPosts.value.filter { it.doctorId == clinic.doctorId }
            .sortedWith(compareByDescending<Post> { it.pinned }.thenByDescending { it.createdAt })
        // Ratings are matched by clinicId, but posts are matched by the doctor's id.
        val ratings = allRatings.value.filter { it.targetId == clinicId }
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        // The clinicId key means the remembered target follows the current clinic.
        val onBook = remember(navController, clinicId) {
            { navController.navigate(Routes.patientBook(clinicId)) }
        }
        val onRate = remember(navController, clinicId) {
            { navController.navigate(Routes.patientRate(clinicId, "CLINIC")) }
        }
        PatientClinicDetailScreen(
            clinic = clinic,
            doctor = doctor,
            posts = posts,
            ratings = ratings,
            onNavigateBack = onBack,
            onNavigateToBook = onBook,
            onNavigateToRate = onRate
        )
    }
}
