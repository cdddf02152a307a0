package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.errorRed
import com.example.ui.theme.softTechPrimary
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(onAuthSuccess: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isRegisterMode = remember { mutableStateOf(false) }
    val loginUsername = remember { mutableStateOf("") }
    val loginPassword = remember { mutableStateOf("") }
    val registerUsername = remember { mutableStateOf("") }
    val registerEmail = remember { mutableStateOf("") }
    val registerPassword = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val isError = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(if (isRegisterMode.value) "Create Account" else "Sign In", color = softTechPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
        if (isRegisterMode.value) {
            AuthField(registerUsername, "Username")
            AuthField(registerEmail, "Email")
            AuthField(registerPassword, "Password", secret = true)
        } else {
            AuthField(loginUsername, "Username")
            AuthField(loginPassword, "Password", secret = true)
        }
        if (isError.value) {
            Text(statusMessage.value, color = errorRed, fontSize = 13.sp)
        }
        if (isLoading.value) {
            CircularProgressIndicator(color = softTechPrimary)
        } else {
            Button(
                onClick = {
                    isLoading.value = true
                    scope.launch {
                        if (isRegisterMode.value) {
                            registerAttempt(context, onAuthSuccess, registerUsername, registerEmail, registerPassword, isLoading, isError, statusMessage)
                        } else {
                            loginAttempt(context, onAuthSuccess, loginUsername, loginPassword, isLoading, isError, statusMessage)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary)
            ) { Text(if (isRegisterMode.value) "Register" else "Login") }
        }
        TextButton(onClick = {
            isRegisterMode.value = !isRegisterMode.value
            isError.value = false
        }) { Text(if (isRegisterMode.value) "Already registered? Sign in" else "New here? Create an account") }
    }
}

@Composable
private fun AuthField(state: MutableState<String>, label: String, secret: Boolean = false) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}
