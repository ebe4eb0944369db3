package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.User
import com.zaldania.domain.model.Rating

// PLACEHOLDER: to be written.
@Composable
fun PatientConsultScreen(doctor: User, ratings: List<Rating>, onBack: () -> Unit, onRequestConsultation: () -> Unit, onRate: () -> Unit) {
}
