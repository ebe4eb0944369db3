package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.User

// PLACEHOLDER: to be written.
@Composable
fun DoctorEditProfileScreen(user: User, onBackClick: () -> Unit, onSave: (name: String, specialty: String, address: String, imageUri: String?) -> Unit) {
}
