/*
 * Shows the clinics list screen from observed clinic and doctor lists. It turns the doctor list
 * into a map keyed by id and supplies remembered callbacks for going back and opening a clinic's
 * detail route.
 */
package com.zaldania.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.patient.PatientClinicsScreen

@Composable
internal fun PatientClinicsContent(
    navController: NavHostController,
    clinicsState: State<List<Clinic>>,
    doctorsState: State<List<User>>,
) {
    val clinicsList = clinicsState.value
    // associateBy keeps the last user for a repeated id, so duplicate ids collapse to one entry;
    // the map is rebuilt on every recomposition.
    val doctorsMap = doctorsState.value.associateBy { it.id }
    PatientClinicsScreen(
        clinics = clinicsList,
        doctors = doctorsMap,
        onBack = remember(navController) { { navController.popBackStack() } },
        onNavigateToClinic = remember(navController) { { id: String -> navController.navigate(Routes.patientClinicDetail(id)) } },
    )
}
