package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User

// PLACEHOLDER: to be written.
@Composable
fun PatientClinicsScreen(clinics: List<Clinic>, doctors: Map<String, User>, onBack: () -> Unit, onNavigateToClinic: (String) -> Unit) {
}
