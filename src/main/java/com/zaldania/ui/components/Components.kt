/*
 * Holds the shared form pieces so that screens get one look. Buttons and fields use 12dp rounded
 * corners and full width by default, and headings use the primary colour in bold.
 */
package com.zaldania.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Full-width primary button; while [loading] it shows a spinner and takes no clicks. */
@Composable
fun AppButton(text: String, loading: Boolean, onClick: () -> Unit) {
    // Disabling while loading blocks repeated clicks until the caller sets loading back to false.
    Button(
        onClick = onClick,
        enabled = !loading,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        // The 24dp spinner with a 2dp stroke in onPrimary fits inside the 52dp button and stays
        // visible on the primary fill.
        if (loading) CircularProgressIndicator(Modifier.size(24.dp), MaterialTheme.colorScheme.onPrimary, 2.dp)
        else Text(text, fontWeight = FontWeight.Bold)
    }
}

/** Single-line outlined field with a floating label and an optional leading icon. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    keyboardType: KeyboardType = KeyboardType.Text,
    leadingIcon: ImageVector? = null,
) {
    // With no icon, leadingIcon stays null, so no slot is reserved and the label starts at the
    // field's edge; keyboardType only picks the soft keyboard and does not filter what is typed.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        leadingIcon = leadingIcon?.let { icon -> { Icon(icon, contentDescription = null) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}

/** Bold heading above a group of settings or fields. */
@Composable
fun SectionTitle(text: String) {
    // Vertical padding of 8dp spaces the heading from the fields above and below without extra
    // spacers.
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}
