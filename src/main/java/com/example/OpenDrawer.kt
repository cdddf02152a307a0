package com.example

/**
 * Suspends until the drawer finishes opening; must run inside a coroutine.
 */
suspend fun openDrawerLambda(drawerState: androidx.compose.material3.DrawerState) { drawerState.open() }
