package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.errorRed
import com.example.ui.theme.softTechPrimary
import kotlinx.coroutines.launch

// Asks for the admin password; only AdminDataManager.verifyPassword turns admin mode on.
@Composable
fun AdminUnlockDialog(onUnlocked: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val password = remember { mutableStateOf("") }
    val refused = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Admin Access", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("Admin Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation()
                )
                if (refused.value) Text("Incorrect admin password", color = errorRed, fontSize = 12.sp)
            }
        },
        confirmButton = {
            Button(onClick = {
                if (AdminDataManager.verifyPassword(password.value)) {
                    AdminDataManager.setAdminMode(context, true)
                    onUnlocked()
                } else {
                    refused.value = true
                }
            }) { Text("Unlock") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
fun AdminScreen(
    showLocalApiConfigDialog: MutableState<Boolean>,
    isLocalApiSyncing: MutableState<Boolean>,
    onExitAdmin: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val viewModel = remember { CourseViewModel(context) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Admin Panel", color = softTechPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Button(onClick = { showLocalApiConfigDialog.value = true }, modifier = Modifier.fillMaxWidth()) { Text("LMS API Settings") }
        CoursesScreen(viewModel)
        OutlinedButton(onClick = {
            AdminDataManager.setAdminMode(context, false)
            onExitAdmin()
        }, modifier = Modifier.fillMaxWidth()) { Text("Exit Admin Mode", color = errorRed) }
    }

    if (showLocalApiConfigDialog.value) {
        val fields = remember {
            listOf(
                "LMS Base URL" to mutableStateOf(AdminDataManager.getApiBaseUrl(context)),
                "Consumer Key" to mutableStateOf(AdminDataManager.getApiConsumerKey(context)),
                "Consumer Secret" to mutableStateOf(AdminDataManager.getApiConsumerSecret(context)),
                "API User Name" to mutableStateOf(AdminDataManager.getApiUserName(context))
            )
        }
        AlertDialog(
            onDismissRequest = { if (!isLocalApiSyncing.value) showLocalApiConfigDialog.value = false },
            title = { Text("LMS API Settings", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    fields.forEach { (label, state) ->
                        OutlinedTextField(value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, singleLine = true)
                    }
                }
            },
            confirmButton = {
                if (isLocalApiSyncing.value) {
                    CircularProgressIndicator(color = softTechPrimary)
                } else {
                    Button(
                        onClick = {
                            AdminDataManager.setApiBaseUrl(context, fields[0].second.value.trim())
                            AdminDataManager.setApiConsumerKey(context, fields[1].second.value.trim())
                            AdminDataManager.setApiConsumerSecret(context, fields[2].second.value.trim())
                            AdminDataManager.setApiUserName(context, fields[3].second.value.trim())
                            isLocalApiSyncing.value = true
                            scope.launch {
                                runApiSync(context, isLocalApiSyncing, showLocalApiConfigDialog)
                                viewModel.reload()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary)
                    ) { Text("Save & Sync") }
                }
            },
            dismissButton = {
                TextButton(onClick = { showLocalApiConfigDialog.value = false }, enabled = !isLocalApiSyncing.value) { Text("Cancel") }
            }
        )
    }
}
