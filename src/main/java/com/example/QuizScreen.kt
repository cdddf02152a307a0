/*
 * Runs a practice quiz drawn from QuizRepository, showing one of three views chosen from state: a
 * start view while the round is empty, a question view while the index is inside the round, and a
 * result view once the index passes the end. Starting draws a random round. Each question accepts
 * one answer, which may add a point and reveals the explanation, and the Next button clears the
 * pick and advances the index. Exiting empties the round and returns to the start view.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.errorRed
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechLightBg
import com.example.ui.theme.softTechPrimary

/**
 * take does not fail on a short bank: with 7 questions in the repository, a round has 7.
 */
const val QUIZ_ROUND_SIZE = 10

@Composable
fun QuizScreen() {
    // An empty round is the start view; the index past its end is the result view.
    val round = remember { mutableStateOf<List<Question>>(emptyList()) }
    // Position in the round; it equals the round size once the last question has been passed.
    val index = remember { mutableStateOf(0) }
    val score = remember { mutableStateOf(0) }
    // Null means the current question is unanswered. Once set, it also blocks further picks until
    // Next clears it.
    val picked = remember { mutableStateOf<Int?>(null) }
    // Resets all four values together, so a new round never carries over the last round's score or
    // pick.
    val startRound = {
        round.value = QuizRepository.questions.shuffled().take(QUIZ_ROUND_SIZE)
        index.value = 0
        score.value = 0
        picked.value = null
    }
    // Only the round is cleared. Index, score and pick keep stale values, but nothing reads them
    // until startRound resets them.
    val exitRound = { round.value = emptyList() }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val buttonColors = ButtonDefaults.buttonColors(containerColor = softTechLightBg)
        when {
            // Checked first, so an empty repository leaves the user on the start view rather than
            // an empty result. Both start buttons begin a round the same way.
            round.value.isEmpty() -> {
                Card(content = QuizScreenBlocks.headerCardContent)
                Button(onClick = startRound, modifier = Modifier.fillMaxWidth(), colors = buttonColors, content = QuizScreenBlocks.startChallengeButtonContent)
                Button(onClick = startRound, modifier = Modifier.fillMaxWidth(), colors = buttonColors, content = QuizScreenBlocks.beginPracticeButtonContent)
            }
            // For example, after the 10th of 10 questions, Next sets the index to 10, which equals
            // the size and lands here.
            index.value >= round.value.size -> {
                Text("Round complete", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = softTechPrimary)
                Text("Score: ${score.value} / ${round.value.size}", fontSize = 18.sp, fontWeight = FontWeight.Black, color = softTechAccent)
                Button(onClick = exitRound, modifier = Modifier.fillMaxWidth(), colors = buttonColors, content = QuizScreenBlocks.exitPracticeButtonContent)
            }
            else -> {
                // The branch above has already caught any index past the end, so this index is
                // inside the round.
                val q = round.value[index.value]
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Question ${index.value + 1} of ${round.value.size} · ${q.category}",
                        modifier = Modifier.weight(1f), color = Color.Gray, fontSize = 12.sp
                    )
                    Text("Score: ${score.value}", fontWeight = FontWeight.Bold, color = softTechPrimary)
                    IconButton(onClick = exitRound, content = QuizScreenBlocks.exitButtonContent)
                }
                Text(q.questionText, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = softTechPrimary)
                q.options.forEachIndexed { i, option ->
                    // Once picked, the right option turns green and a wrong pick red.
                    val answered = picked.value
                    // For example, with correctIndex 2 and a pick of 0, option 2 turns green,
                    // option 0 red, and the rest keep the default colour. Picking 2 colours only
                    // option 2.
                    val color = when {
                        answered == null -> Color.Unspecified
                        i == q.correctIndex -> Color(0xFF2E7D32)
                        i == answered -> errorRed
                        else -> Color.Unspecified
                    }
                    OutlinedButton(
                        onClick = {
                            if (picked.value == null) {
                                // Because of the null check above, the pick and the score change
                                // together, and only once per question.
                                picked.value = i
                                if (i == q.correctIndex) score.value += 1
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(option, color = color) }
                }
                picked.value?.let { answered ->
                    Text(if (answered == q.correctIndex) "Correct!" else "Wrong answer", fontWeight = FontWeight.Bold, color = if (answered == q.correctIndex) Color(0xFF2E7D32) else errorRed)
                    Text(q.explanation, fontSize = 13.sp, color = Color.DarkGray)
                    // In a 10-question round, index 8 shows Next Question because 9 is below 10.
                    // Index 9 shows See Result, and clicking it moves to the result view.
                    Button(onClick = {
                        picked.value = null
                        index.value += 1
                    }) { Text(if (index.value + 1 < round.value.size) "Next Question" else "See Result") }
                }
            }
        }
    }
}
