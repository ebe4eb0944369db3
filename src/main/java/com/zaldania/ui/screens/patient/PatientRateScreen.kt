/*
 * Lets a patient give a one-to-five star rating and an optional comment about the named target,
 * then replaces the form with a thank-you. Stars, comment and the submitted flag are saveable
 * state, so both a half-filled form and the thank-you survive recreation. onSubmit gets the star
 * count and the trimmed comment, and storing them is left to the caller.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientRateScreen(targetName: String, onBack: () -> Unit, onSubmit: (Int, String) -> Unit) {
    val s = LocalStrings.current
    // 0 means no star has been chosen yet, which keeps the submit button disabled.
    var stars by rememberSaveable { mutableIntStateOf(0) }
    var comment by rememberSaveable { mutableStateOf("") }
    // Once submitted the form gives way to the thanks, so a rating is recorded once per visit.
    var submitted by rememberSaveable { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.btnRate) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // Scrolls so the stars, the comment field and the button stay reachable on short
            // screens or with the keyboard open.
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(targetName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // Nothing here sets submitted back to false, so the form does not return on this
                // screen.
                if (submitted) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
                    Text(s.thankYouRating, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                } else {
                    Text(s.chooseRating)
                    Row {
                        (1..5).forEach { i ->
                            IconButton(onClick = { stars = i }) {
                                // Stars up to the chosen number are filled: with 3 chosen, stars 1
                                // to 3 are filled and 4 and 5 are outlined. Each star carries its
                                // number as its description.
                                Icon(
                                    if (i <= stars) Icons.Default.Star else Icons.Default.StarBorder,
                                    contentDescription = "$i",
                                    Modifier.size(36.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                        }
                    }
                    AppTextField(comment, { comment = it }, s.yourComment)
                    // onSubmit runs before the switch to the thank-you, with the comment trimmed,
                    // so "  good " arrives as "good" and a blank comment as an empty string; the
                    // button needs at least one star to be enabled.
                    Button(
                        onClick = { onSubmit(stars, comment.trim()); submitted = true },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = stars > 0
                    ) { Text(s.submitRating) }
                }
            }
        }
    }
}
