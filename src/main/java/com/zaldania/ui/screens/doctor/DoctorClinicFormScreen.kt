package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic

// PLACEHOLDER: to be written.
@Composable
fun DoctorClinicFormScreen(doctorId: String, existingClinic: Clinic? = null, onBackClick: () -> Unit, onSave: (Clinic) -> Unit) {
}
