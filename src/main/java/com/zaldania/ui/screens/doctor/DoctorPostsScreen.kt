package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Post

// PLACEHOLDER: to be written.
@Composable
fun DoctorPostsScreen(posts: List<Post>, onBack: () -> Unit, onAddPost: (content: String, imageUri: String?) -> Unit, onTogglePin: (String) -> Unit, onDelete: (String) -> Unit) {
}
