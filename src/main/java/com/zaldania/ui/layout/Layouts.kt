package com.zaldania.ui.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Centres its content and caps its width, so forms stay readable on tablets. */
@Composable
fun AdaptiveContentWidth(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        // widthIn comes before fillMaxWidth, so the box fills up to 600 dp. On a 900 dp screen the
        // content is 600 dp and centred; on a phone it takes the full width.
        Box(Modifier.widthIn(max = 600.dp).fillMaxWidth()) { content() }
    }
}

/** A vertically scrolling column for forms taller than the screen. */
@Composable
fun ScrollableFormColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The column measures with unbounded height, so its children cannot fill the rest of the
    // screen.
    Column(modifier.verticalScroll(rememberScrollState()), content = content)
}
