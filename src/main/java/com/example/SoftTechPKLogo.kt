package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.softTechAccent

/**
 * Placeholder for the missing logo art: one solid accent circle of the given size in dp.
 */
@Composable
fun SoftTechPKLogo(size: Int) {
    Box(modifier = Modifier.size(size.dp).background(softTechAccent, CircleShape))
}
