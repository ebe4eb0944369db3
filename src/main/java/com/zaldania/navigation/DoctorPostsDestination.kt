/*
 * Shows the signed-in doctor's own posts as a navigation destination, ordered from a shared posts
 * State, and passes add, pin and delete actions to the view model. The ordering is worked out
 * again on every recomposition, so once a pin change reaches allPostsState the post moves at once.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.doctor.DoctorPostsScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class DoctorPostsDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val currentUserState: State<User?>,
    private val allPostsState: State<List<Post>>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Draws nothing until a user is signed in, because the filter needs that user's id.
        val docUser = currentUserState.value ?: return
        // Pinned posts first, then newest first
        val posts = allPostsState.value.filter { it.doctorId == docUser.id }
            .sortedWith(compareByDescending<Post> { it.pinned }.thenByDescending { it.createdAt })
        // For an older pinned post A and a newer unpinned post B, the screen gets A then B,
        // because pinned is compared before createdAt.
        DoctorPostsScreen(
            posts = posts,
            onBack = { navController.popBackStack() },
            onAddPost = { content, imageUri -> viewModel.addPost(content, imageUri) },
            onTogglePin = { postId -> viewModel.togglePinPost(postId) },
            onDelete = { postId -> viewModel.deletePost(postId) }
        )
    }
}
