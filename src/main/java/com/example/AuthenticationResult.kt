/*
 * Login or registration outcome: user profile fields on success, otherwise an error message.
 */
package com.example

sealed class AuthenticationResult {
    data class Success(
        val username: String,
        val email: String,
        val displayName: String
    ) : AuthenticationResult()

    data class Error(val message: String) : AuthenticationResult()
}
