/*
 * Dashboard sub-tab entry pairing a display label and icon with a URL.
 */
package com.example

import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardSubTab(
    val label: String,
    val url: String,
    val icon: ImageVector
)
