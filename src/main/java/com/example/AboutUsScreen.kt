package com.example

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechPrimary

// The address that the contact blocks give.
const val CONTACT_EMAIL = "info@brightline.example"

@Composable
fun AboutUsScreen() {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), content = AboutUsScreenBlocks.headerCardContent)
        Button(
            onClick = { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$CONTACT_EMAIL")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary),
            content = AboutUsScreenBlocks.contactButtonContent
        )
    }
}

@Composable
fun ContactUsScreen() {
    val context = LocalContext.current
    // Social links go to their apps, as MainAppScreenWebViewClient sends them.
    val open = { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), content = contactHeaderCardContent)
        Button(
            onClick = { open("https://www.facebook.com/brightline.example") },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary),
            content = facebookButtonContent
        )
        Button(
            onClick = { open("https://www.youtube.com/@brightline.example") },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = softTechAccent),
            content = youTubeButtonContent
        )
        Card(modifier = Modifier.fillMaxWidth(), content = founderCardContent)
        Card(modifier = Modifier.fillMaxWidth(), content = companyCardContent)
    }
}
