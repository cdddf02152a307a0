/*
 * Suspends until the given Material 3 drawer finishes its close animation.
 */
package com.example

suspend fun closeDrawerForAdmin(drawerState: androidx.compose.material3.DrawerState) { drawerState.close() }
