/*
 * Closes the given drawer; must run inside a coroutine because close suspends.
 */
package com.example

suspend fun closeDrawerForUpdateCheck(drawerState: androidx.compose.material3.DrawerState) { drawerState.close() }
