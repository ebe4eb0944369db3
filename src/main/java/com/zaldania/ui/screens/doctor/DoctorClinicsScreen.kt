package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic

// PLACEHOLDER: to be written.
@Composable
fun DoctorClinicsScreen(clinics: List<Clinic>, onBackClick: () -> Unit, onAddClinic: () -> Unit, onEditClinic: (String) -> Unit) {
}
