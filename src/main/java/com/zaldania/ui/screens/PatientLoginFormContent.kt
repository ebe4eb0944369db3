/*
 * Bundles the patient login screen's mutable form state and its login, registration and Google
 * sign-in callbacks into one holder, and gives it an invoke operator so calling an instance lays
 * out a padded scrollable column that hands every captured value, in declaration order, to
 * PatientLoginFormFields.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaldania.domain.AppStrings
import com.zaldania.ui.layout.ScrollableFormColumn

// State and callbacks captured by the patient login screen's form content.
class PatientLoginFormContent(
    val strings: AppStrings,
    val name: MutableState<String>,
    val email: MutableState<String>,
    val phone: MutableState<String>,
    val password: MutableState<String>,
    val loading: MutableState<Boolean>,
    val error: MutableState<String>,
    val tab: MutableIntState,
    val onLogin: (String, String, (String) -> Unit) -> Unit,
    val onRegister: (String, String, String, String, (String) -> Unit) -> Unit,
    val onGoogleLogin: (String, String) -> Unit
)

/**
 * Being an operator extension, an instance is called as content() and must run inside composition.
 */
@Composable
operator fun PatientLoginFormContent.invoke() {
    /**
     * A single dp value pads all four sides.
     */
    ScrollableFormColumn(modifier = Modifier.padding(24.dp)) {
        // Arguments are positional, so their order must match PatientLoginFormFields' parameters;
        // the state holders themselves are passed, so writes there reach this object's state.
        PatientLoginFormFields(
            strings,
            name,
            email,
            phone,
            password,
            loading,
            error,
            tab,
            onLogin,
            onRegister,
            onGoogleLogin
        )
    }
}
