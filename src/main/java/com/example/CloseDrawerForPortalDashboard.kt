/*
 * Suspends until the given drawer finishes closing, for the dashboard portal.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeDrawerForPortalDashboard(drawerState: DrawerState) {
    drawerState.close()
}
