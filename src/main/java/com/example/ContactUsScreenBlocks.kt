/*
 * Defines fixed pieces of a contact support screen as composable lambdas: a gradient header, two
 * social button labels, a founder card and a company card. Each value has a ColumnScope or
 * RowScope receiver, so a caller passes it straight into a container slot with that receiver, such
 * as a Card or a Button. None takes parameters or holds state; all text, sizes and spacing are
 * fixed, and colours come from the softTechPrimary, softTechDarkBg and softTechAccent theme
 * values. The card blocks wrap their items in their own Column, so centring comes from that inner
 * Column and not from the caller's scope.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechDarkBg
import com.example.ui.theme.softTechPrimary

internal val contactHeaderCardContent: @Composable ColumnScope.() -> Unit = @Composable {
    // Background comes before padding in the chain, so the gradient also covers the 24dp padding
    // band. The gradient runs from softTechPrimary at the top to softTechDarkBg at the bottom.
    Column(
        modifier = Modifier.background(
            brush = Brush.verticalGradient(
                colors = listOf(softTechPrimary, softTechDarkBg)
            )
        ).padding(24.dp).fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        SoftTechPKLogo(size = 90)
        
        Spacer(modifier = Modifier.height(16.dp))
        
        Text(
            text = "Contact Support",
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            color = softTechAccent,
            textAlign = TextAlign.Center
        )
        
        Spacer(modifier = Modifier.height(4.dp))
        
        // White at 0.85 alpha keeps the subtitle below the accent-coloured title. Horizontal
        // padding only narrows the wrap width inside the already padded column.
        Text(
            text = "We are available 24/7 to support you with your online learning, courses, and practice tests.",
            fontSize = 13.sp,
            color = Color.White.copy(alpha = 0.85f),
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

/**
 * The two button labels differ only in text, so a styling change must be made in both.
 */
internal val facebookButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "Facebook 🔵",
        color = Color.White,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp
    )
}

internal val youTubeButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "YouTube 🔴",
        color = Color.White,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp
    )
}

/**
 * Card body that pairs a circular icon badge with a role label, a name and a contact note.
 */
internal val founderCardContent: @Composable ColumnScope.() -> Unit = @Composable {
    Column(
        modifier = Modifier.padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Circular tinted badge behind the crown icon
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(softTechPrimary.copy(alpha = 0.08f)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "👑",
                fontSize = 24.sp
            )
        }
        
        Spacer(modifier = Modifier.height(10.dp))
        
        // The explicit fontWeight, letterSpacing and colour override the matching values of the
        // labelMedium style. The style supplies only the remaining attributes, such as size.
        Text(
            text = "Founder & CEO",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp,
            color = softTechAccent
        )
        
        Spacer(modifier = Modifier.height(2.dp))
        
        Text(
            text = "Alex Morgan",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Black,
            color = softTechPrimary
        )
        
        Spacer(modifier = Modifier.height(6.dp))
        
        // The text wraps and is centred inside the card's 18dp padding. The fixed 16sp line height
        // keeps the spacing even across the wrapped lines.
        Text(
            text = "For direct corporate associations, strategic partnerships, or enterprise systems queries, reach out directly via our email info@brightline.example.",
            style = MaterialTheme.typography.bodySmall,
            color = Color.DarkGray,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}

internal val companyCardContent: @Composable ColumnScope.() -> Unit = @Composable {
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Unlike the founder card, this card uses fixed sp sizes instead of MaterialTheme
        // typography, so changes to the theme's type scale leave it unchanged.
        Text(
            text = "💼 Brightline Solutions",
            color = softTechPrimary,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Get professional IT courses, software development services, dynamic quiz portals, and robust certifications to supercharge your tech enterprise.",
            color = Color.Gray,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}
