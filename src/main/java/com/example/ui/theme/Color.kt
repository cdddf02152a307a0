/*
 * Fixed Compose colours written as ARGB hex, each fully opaque because its top byte is FF.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// The app's one colour set, imported by every screen.
val softTechPrimary = Color(0xFF0D3B66)
val softTechSecondary = Color(0xFF1565C0)
val softTechAccent = Color(0xFF00897B)
val softTechDarkBg = Color(0xFF08203A)
val softTechLightBg = Color(0xFFF3F6FA)
val softTechSurface = Color(0xFFFFFFFF)
val softTechTextPrimary = Color(0xFF1B1F24)
val softTechTextSecondary = Color(0xFF5F6B7A)
/**
 * Used by the quiz screen to mark a wrong answer.
 */
val errorRed = Color(0xFFD32F2F)
val dodgerBlue = Color(0xFF1E90FF)
val darkSlate = Color(0xFF2F4F4F)
