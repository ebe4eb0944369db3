/*
 * Lists notifications and marks them all read as soon as the screen opens. The ids unread at first
 * composition are captured once, so their cards stay highlighted for the visit even after
 * onMarkAllRead flips their read flags. Unread cards use the primary container colour and a bold
 * title. An empty list shows a placeholder instead.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.AppNotification
import com.zaldania.ui.LocalStrings
import java.time.format.DateTimeFormatter

/**
 * The pattern has only numeric fields, year-month-day and a 24-hour hour:minute, so createdAt must
 * carry both date and time fields for format to succeed.
 */
private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(notifications: List<AppNotification>, onBack: () -> Unit, onMarkAllRead: () -> Unit) {
    val s = LocalStrings.current
    // Opening the screen marks everything read; the ones unread on arrival stay set apart while
    // the screen is open.
    val unreadOnOpen = remember { notifications.filterNot { it.read }.map { it.id }.toSet() }
    // Keyed on Unit, so it runs once per entry into composition; recomposing with an updated list
    // does not call it again.
    LaunchedEffect(Unit) { onMarkAllRead() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.navNotifications) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack)
                    }
                }
            )
        }
    ) { padding ->
        if (notifications.isEmpty()) {
            // Scaffold padding keeps the placeholder below the top bar.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(s.emptyNotifications, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A card counts as unread if it is unread now or was unread on arrival; one
                // arriving while the screen is open is not in the captured set, so it shows as
                // unread only until its read flag is set.
                items(notifications, key = { it.id }) { n ->
                    val unread = !n.read || n.id in unreadOnOpen
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = if (unread) MaterialTheme.colorScheme.primaryContainer
                            else MaterialTheme.colorScheme.surfaceVariant
                        )
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            // Bold weight and the primary container colour follow the same unread
                            // test, so they always change together.
                            Text(n.title, fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
                            Text(n.body, style = MaterialTheme.typography.bodyMedium)
                            Text(
                                n.createdAt.format(timeFormat),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        }
    }
}
