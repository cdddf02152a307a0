package com.example

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SoftTechAccent
import com.example.ui.theme.SoftTechPrimary

// Closes the details view before handing the course's website link to the caller.
@Composable
fun CourseWebsiteButton(
    c: Course,
    onOpenCourseLink: (String) -> Unit,
    viewDetailsCourse: MutableState<Course?>
) {
    Button(
        onClick = {
            viewDetailsCourse.value = null
            onOpenCourseLink(c.websiteLink)
        },
        colors = ButtonDefaults.buttonColors(containerColor = SoftTechAccent)
    ) {
        // No content description, since the text label beside the icon already names the button.
        Icon(Icons.Default.Public, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
        Spacer(modifier = Modifier.width(4.dp))
        Text("App", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Setting the shared state to null is what hides the details view.
 */
@Composable
fun CourseDetailsCloseButton(viewDetailsCourse: MutableState<Course?>) {
    TextButton(
        onClick = {
            viewDetailsCourse.value = null
        }
    ) {
        Text("Close")
    }
}

@Composable
fun AddEditDialogDismissButton(showAddEditDialog: MutableState<Boolean>) {
    // Cancel only hides the dialog; the course selected for editing stays set.
    TextButton(
        onClick = {
            showAddEditDialog.value = false
        }
    ) {
        Text("Cancel")
    }
}

@Composable
fun AddEditDialogTitle(selectedCourseForEdit: MutableState<Course?>) {
    // A null selection means the dialog adds a course; any selected course switches the title to
    // editing.
    Text(
        text = if (selectedCourseForEdit.value != null) "Edit Course" else "Add New Mobile/Web Course",
        color = SoftTechPrimary,
        fontWeight = FontWeight.Bold
    )
}
