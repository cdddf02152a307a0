/*
 * Registration counterpart to loginAttempt: sends the trimmed username and email plus the raw
 * password to MasteriyoClient.register, then writes the outcome into the caller's Compose state.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun registerAttempt(
    context: Context,
    onAuthSuccess: () -> Unit,
    registerUsername: MutableState<String>,
    registerEmail: MutableState<String>,
    registerPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    statusMessage: MutableState<String>
) {
    val result = MasteriyoClient.register(
        context,
        registerUsername.value.trim(),
        registerEmail.value.trim(),
        registerPassword.value
    )
    // Reset before branching, so the loading state ends on success and on error alike.
    isLoading.value = false
    when (result) {
        is AuthenticationResult.Success -> {
            isError.value = false
            Toast.makeText(
                context,
                "Registration successful! Welcome as ${result.displayName}.",
                Toast.LENGTH_LONG
            ).show()
            // Reached only on success; errors instead set isError and statusMessage.
            onAuthSuccess()
        }
        is AuthenticationResult.Error -> {
            isError.value = true
            statusMessage.value = result.message
        }
    }
}
