/*
 * Closes the passed drawer state, suspending until its animation completes.
 */
package com.example

suspend fun closeDrawerForPortalHome(drawerState: androidx.compose.material3.DrawerState) { drawerState.close() }
