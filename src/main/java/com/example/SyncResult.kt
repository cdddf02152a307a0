/*
 * Models a sync outcome as either a Success carrying course and category counts or an Error
 * carrying a message.
 */
package com.example

sealed class SyncResult {
    data class Success(val courseCount: Int, val categoryCount: Int) : SyncResult()
    data class Error(val message: String) : SyncResult()
}
