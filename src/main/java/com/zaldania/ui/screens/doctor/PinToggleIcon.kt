package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Post
import com.zaldania.domain.AppStrings

// PLACEHOLDER: to be written.
@Composable
fun PinToggleIcon(post: Post, strings: AppStrings) {
}
