package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.softTechPrimary
import com.example.ui.theme.softTechSecondary

// Scrollable detail content for one course: its description, the optional full
// syllabus, and a summary of duration, level, price and certification.
@Composable
fun CourseDetailsContent(c: Course, hasDistinctDetails: Boolean) {
    // verticalScroll needs a bounded height from the parent. Putting this inside another
    // vertically scrolling container without a fixed height fails at layout.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (isUrduText(c.description)) "کورس کی تفصیلات" else "Course Description",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = softTechPrimary
        )
        UrduAwareText(
            text = c.description,
            fontSize = 13.sp,
            color = Color.DarkGray,
            lineHeight = 20.sp
        )
        
        // The caller decides whether details differ from the description. When this is false,
        // c.details is never shown, so the same text does not appear twice.
        if (hasDistinctDetails) {
            HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))
            Text(
                text = if (isUrduText(c.details)) "مکمل سلیبس اور لرننگ آؤٹ کمز" else "Full Syllabus & Learning Outcomes",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = softTechPrimary
            )
            UrduAwareText(
                text = c.details,
                fontSize = 13.sp,
                color = Color.DarkGray,
                lineHeight = 20.sp
            )
        }
        
        HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))
        // SpaceBetween puts the label at the left and the value at the right. Top alignment keeps
        // a wrapped value level with its label.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Row labels stay in English even when isUrduText matches the description.
            Text(text = "Syllabus Duration:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.duration, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechPrimary)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Required Grade Level:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.level, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechPrimary)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Base Price / Fee:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.price, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF2E7D32))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Student Certification:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            // This value is the same for every course and does not read any field of c.
            Text(text = "Verified certification", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechSecondary)
        }
    }
}
