package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Consultation

// PLACEHOLDER: to be written.
@Composable
fun DoctorConsultationsScreen(consultations: List<Consultation>, onBack: () -> Unit, onAccept: (String) -> Unit, onOpenChat: (String) -> Unit) {
}
