/*
 * Lists doctors from a shared State. Picking one opens the consult route for that doctor's id;
 * back pops the stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.patient.PatientDoctorsScreen

internal class PatientDoctorsRoute(
    private val navController: NavHostController,
    private val doctors: State<List<User>>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Reading value here during composition makes the screen recompose when the list changes.
        val list = doctors.value
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        // Only navController is a key, because the doctor id arrives as a parameter when the
        // callback runs.
        val onConsult = remember(navController) {
            { doctorId: String ->
                navController.navigate(Routes.patientConsult(doctorId))
            }
        }
        PatientDoctorsScreen(
            doctors = list,
            onNavigateBack = onBack,
            onNavigateToConsult = onConsult,
        )
    }
}
