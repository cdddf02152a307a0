package com.example

/**
 * Returns only after the close animation finishes; call inside a coroutine.
 */
suspend fun closeDrawerLambda9(drawerState: androidx.compose.material3.DrawerState) { drawerState.close() }
