/*
 * Shows the signed-in user's notifications, newest first, and lets the user mark all of them read.
 * The list is rebuilt from the passed-in state on each composition, and nothing is drawn while
 * there is no current user.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.NotificationsScreen
import com.zaldania.ui.viewmodel.AppViewModel

/** Connects [NotificationsScreen] to [AppViewModel]. */
internal class NotificationsDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val currentUser: State<User?>,
    private val allNotifications: State<List<AppNotification>>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val user = currentUser.value ?: return
        // Only notifications whose userId matches are kept. For example, entries created at 5 and
        // 9 show 9 first.
        val myList = allNotifications.value.filter { it.userId == user.id }
            .sortedByDescending { it.createdAt }
        val goBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        // Keying on user rebuilds the callback when the user changes, so it always carries the
        // current id.
        val markAll = remember(viewModel, user) { { viewModel.markNotificationsRead(user.id) } }
        NotificationsScreen(notifications = myList, onBack = goBack, onMarkAllRead = markAll)
    }
}
