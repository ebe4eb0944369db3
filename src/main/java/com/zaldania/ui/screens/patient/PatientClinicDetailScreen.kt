/*
 * One scrolling page with a clinic's details, buttons to book and to rate, the clinic's posts and
 * its rating comments. It also holds two helpers used by other patient screens. The page reads
 * only its parameters and reports navigation through callbacks. When doctor is null, the doctor
 * and specialty rows are left out. Posts keep the order given, while RatingComments re-sorts
 * ratings newest first. InfoRow and RatingComments are internal, so the consultation screen reuses
 * them.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.SectionTitle
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientClinicDetailScreen(clinic: Clinic, doctor: User?, posts: List<Post>, ratings: List<Rating>, onNavigateBack: () -> Unit, onNavigateToBook: () -> Unit, onNavigateToRate: () -> Unit) {
    val s = LocalStrings.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.clinicDetailsTitle) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            ScrollableFormColumn(Modifier.padding(16.dp)) {
                Text(clinic.name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // For example, an average of 4.0 from 3 ratings reads "★ 4.0 (3)".
                Text(ratingText(clinic.averageRating, clinic.ratingCount), color = MaterialTheme.colorScheme.primary)
                // A blank description drops the line.
                if (clinic.description.isNotBlank()) Text(clinic.description, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(8.dp))
                doctor?.let {
                    InfoRow(s.doctorLabel, it.name)
                    // Shown only when the doctor has a non-null specialty.
                    it.specialty?.let { sp -> InfoRow(s.specialtyLabel, sp) }
                }
                // Address and city are joined with ", ", so an empty city still leaves a trailing
                // comma.
                InfoRow(s.addressLabel, "${clinic.address}, ${clinic.city}")
                InfoRow(s.phoneLabel, clinic.phone)
                InfoRow(s.workingHours, clinic.hoursDisplay)
                // The coordinates are printed as raw Double text, such as "41.5, 2.25".
                InfoRow(s.locationLabel, "${clinic.latitude}, ${clinic.longitude}")
                Spacer(Modifier.height(16.dp))
                // Both buttons only call the navigation callbacks.
                AppButton(s.bookAppointment, loading = false, onClick = onNavigateToBook)
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = onNavigateToRate, modifier = Modifier.fillMaxWidth()) { Text(s.rateClinic) }

                Spacer(Modifier.height(16.dp))
                SectionTitle(s.postsTitle)
                // With no posts, this message is shown and the forEach below draws nothing.
                if (posts.isEmpty()) Text(s.emptyPosts, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Posts are drawn eagerly inside the scrolling column, not lazily, and in the
                // caller's order. Nothing here moves pinned posts to the top.
                posts.forEach { post ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            // A pinned post gets a small label but keeps its place in the list.
                            if (post.pinned) Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.PushPin, contentDescription = null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
                                Text(" ${s.pinnedLabel}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                            }
                            post.imageUri?.let { uri ->
                                AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxWidth().height(160.dp), contentScale = ContentScale.Crop)
                                Spacer(Modifier.height(8.dp))
                            }
                            Text(post.content)
                            // Only the calendar date of createdAt is printed; the time of day is
                            // dropped.
                            Text(post.createdAt.toLocalDate().toString(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))
                RatingComments(ratings)
            }
        }
    }
}

/** "label: value" line of a details page. */
@Composable
internal fun InfoRow(label: String, value: String) {
    // The label is bold and followed by ": ", and the value sits beside it in the same row.
    Row(Modifier.padding(vertical = 2.dp)) {
        Text("$label: ", fontWeight = FontWeight.Bold)
        Text(value)
    }
}

/** The comments section: each rating's stars, author and comment, or emptyComments. */
@Composable
internal fun RatingComments(ratings: List<Rating>) {
    val s = LocalStrings.current
    SectionTitle(s.commentsTitle)
    if (ratings.isEmpty()) Text(s.emptyComments, color = MaterialTheme.colorScheme.onSurfaceVariant)
    // sortedByDescending works on a copy, so the caller's list is untouched. The newest rating
    // comes first, and ratings with equal timestamps keep their given order.
    ratings.sortedByDescending { it.createdAt }.forEach { r ->
        Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            // One ★ per star, so stars = 4 gives "★★★★". repeat needs stars to be zero or more; a
            // negative count throws IllegalArgumentException.
            Text("${"★".repeat(r.stars)} ${r.patientName}", fontWeight = FontWeight.Bold)
            // A rating without a comment still shows its stars and author.
            if (r.comment.isNotBlank()) Text(r.comment)
        }
    }
}
