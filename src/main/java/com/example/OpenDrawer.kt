/*
 * Suspends until the given drawer finishes animating open.
 */
package com.example

suspend fun openDrawer(drawerState: androidx.compose.material3.DrawerState) { drawerState.open() }
