package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic
import java.time.LocalDate
import java.time.LocalTime

// PLACEHOLDER: to be written.
@Composable
fun PatientBookScreen(clinic: Clinic, onNavigateBack: () -> Unit, onAppointmentBooked: (LocalDate, LocalTime, String) -> Unit) {
}
