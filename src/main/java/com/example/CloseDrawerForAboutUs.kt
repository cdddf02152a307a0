/*
 * Closes the navigation drawer, suspending until its closing animation has finished.
 */
package com.example

import androidx.compose.material3.DrawerState

suspend fun closeDrawerForAboutUs(drawerState: DrawerState) {
    drawerState.close()
}
