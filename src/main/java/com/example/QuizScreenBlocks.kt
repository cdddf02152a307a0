/*
 * Holds reusable Compose content lambdas for the quiz screen: a gradient header card and the inner
 * content of several buttons. Each is a val of a composable function type, so callers can pass it
 * straight into a content slot. The receiver type (ColumnScope, RowScope or none) decides which
 * slots accept it. None of them hold state, and all colors come from the shared theme values.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechPrimary
import com.example.ui.theme.softTechSecondary

// Shared composable content blocks used by the quiz screen.
object QuizScreenBlocks {
  // Header card content: gradient background with icon, title and subtitle.
  internal val headerCardContent: @Composable ColumnScope.() -> Unit = {
    Column(
      Modifier.background(
        brush = Brush.verticalGradient(
          colors = listOf(
            softTechPrimary,
            softTechSecondary),
        )).padding(24.dp),
      Arrangement.Top,
      Alignment.CenterHorizontally) {
      // The accent tint keeps the icon distinct against the primary-to-secondary gradient, which
      // the white text below also sits on.
      Icon(imageVector = Icons.Default.CheckCircle,
        contentDescription = "Quiz Icon",
        modifier = Modifier.size(56.dp),
        tint = softTechAccent,
      )
      // Spacers set fixed vertical gaps because the column uses Arrangement.Top without spacedBy.
      Spacer(Modifier.height(12.dp))
      Text(text = "Pak-Exam Competitive Prep",
        color = Color.White,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center)
      Spacer(Modifier.height(6.dp))
      // Alpha 0.85 makes the subtitle a softer white than the title, and lineHeight 20.sp gives
      // the 14.sp text room when it wraps over several lines.
      Text(text = "Master PPSC, FPSC, NTS & CSS syllabus with our curated 1000 high-yield MCQ bank.",
        color = Color.White.copy(alpha = 0.85f),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp)
    }
  }

  /**
   * Text only, in the primary color and Black weight, with no icon, unlike the other button
   * contents.
   */
  internal val startChallengeButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "\uD83D\uDE80 START CHALLENGE",
      color = softTechPrimary,
      fontWeight = FontWeight.Black)
  }

  /**
   * The inner Row re-applies vertical centering so the 24.dp icon and the 16.sp text line up,
   * whatever alignment the enclosing RowScope uses.
   */
  internal val beginPracticeButtonContent: @Composable RowScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.PlayArrow,
        contentDescription = "Start Quiz",
        modifier = Modifier.size(24.dp),
        tint = softTechPrimary,
      )
      Spacer(Modifier.width(8.dp))
      Text(text = "BEGIN PRACTICE NOW",
        color = softTechPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Black)
    }
  }

  /**
   * Has no receiver, so it fits slots typed as a plain composable lambda, such as an icon button's
   * content.
   */
  internal val exitButtonContent: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Home,
      contentDescription = "Exit to Dashboard",
      tint = softTechPrimary)
  }

  internal val exitPracticeButtonContent: @Composable RowScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.Refresh,
        contentDescription = "Retry Practice Icon",
        modifier = Modifier.size(20.dp),
        tint = softTechPrimary,
      )
      // An 8.dp gap, the same as in the practice button, separates the 20.dp icon from the label.
      Spacer(Modifier.width(8.dp))
      Text(text = "EXIT PRACTICE HOME",
        color = softTechPrimary,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
      )
    }
  }
}
