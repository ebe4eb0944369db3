package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.User

// PLACEHOLDER: to be written.
@Composable
fun PatientDoctorsScreen(doctors: List<User>, onNavigateBack: () -> Unit, onNavigateToConsult: (String) -> Unit) {
}
