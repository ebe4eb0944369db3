package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable

// PLACEHOLDER: to be written.
@Composable
fun PatientRateScreen(targetName: String, onBack: () -> Unit, onSubmit: (Int, String) -> Unit) {
}
