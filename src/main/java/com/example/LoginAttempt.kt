/*
 * Sends the trimmed username and raw password to MasteriyoClient.login and writes the result into
 * the caller's Compose state. Success shows a welcome toast, then runs onAuthSuccess; an error
 * sets isError and statusMessage instead.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun loginAttempt(
    context: Context,
    onAuthSuccess: () -> Unit,
    loginUsername: MutableState<String>,
    loginPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    statusMessage: MutableState<String>
) {
    val result = MasteriyoClient.login(
        context,
        loginUsername.value.trim(),
        loginPassword.value
    )
    // Cleared before branching so both outcomes end the loading state.
    isLoading.value = false
    when (result) {
        is AuthenticationResult.Success -> {
            isError.value = false
            Toast.makeText(
                context,
                "Welcome back, ${result.displayName}!",
                Toast.LENGTH_LONG
            ).show()
            onAuthSuccess()
        }
        is AuthenticationResult.Error -> {
            isError.value = true
            statusMessage.value = result.message
        }
    }
}
