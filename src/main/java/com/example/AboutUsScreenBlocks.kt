/*
 * Defines two composable content lambdas, held as values of a singleton object so each is built
 * once and the same instance can be handed to a caller every time. The header lambda has a
 * ColumnScope receiver, so it fits as a card's content; the contact lambda has a RowScope
 * receiver, so it fits as a button's content. Neither takes parameters or reads state, so their
 * output is fixed text, colors and sizes.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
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
import com.example.ui.theme.softTechDarkBg
import com.example.ui.theme.softTechPrimary

object AboutUsScreenBlocks {

    // ── Cached composable lambdas for AboutUsScreen ─────────

    // Header card content
    internal val headerCardContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            // The background comes before the padding in the chain, so the vertical gradient is
            // drawn under the 24 dp padded border as well as under the content.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(listOf(softTechPrimary, softTechDarkBg))
                    )
                    .padding(24.dp)
                    .fillMaxWidth()
            ) {
                SoftTechPKLogo(size = 90)
                // Vertical gaps are 16 dp below the logo and 6 dp below the title.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    "About NovaByte",
                    color = softTechAccent,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(6.dp))
                // This 8 dp side padding adds to the column's 24 dp, so the paragraph sits 32 dp
                // in from each edge, with 20 sp line spacing for 14 sp text.
                Text(
                    text = "A Premier IT Development & EdTech Institute committed to providing exceptional software solutions and professional skills training.",
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    lineHeight = 20.sp
                )
            }
        }

    // Contact button content
    internal val contactButtonContent: @Composable RowScope.() -> Unit =
        @Composable {
            // The second argument is the icon's content description for accessibility services.
            Icon(Icons.Default.Email, "Email Support", tint = Color.White)
            // The spacer gives an 8 dp horizontal gap between the icon and the label in the row.
            Spacer(Modifier.width(8.dp))
            Text("Hire NovaByte Services", color = Color.White, fontWeight = FontWeight.Bold)
        }
}
