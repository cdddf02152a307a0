/*
 * Plays one quiz round through the screen and checks the question bank in QuizRepository. The
 * round test identifies each shown question by matching on-screen texts against question texts,
 * then chooses answers so the final score is known. The bank test checks ids, answer indices,
 * distinct options, and that Mathematics equation questions are solved by their marked answer.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizScreenTest {
    @Test
    fun aRoundIsScoredByTheRepositorysAnswers() = runApp {
        // Maps question text to question, so a text read from the screen finds its answer.
        val byText = QuizRepository.questions.associateBy { it.questionText }
        openDrawerEntry("Quiz Practice")
        onNodeWithText("START CHALLENGE", substring = true).performClick()
        repeat(QUIZ_ROUND_SIZE) { step ->
            val texts = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            // The first screen text that is a known question text identifies the current question.
            val q = texts.firstNotNullOf { byText[it] }
            // Only the first question is answered right.
            val choice = if (step == 0) q.correctIndex else (q.correctIndex + 1) % q.options.size
            onNodeWithText(q.options[choice]).performClick()
            onNodeWithText(if (step == 0) "Correct!" else "Wrong answer").assertExists()
            // On the last step the button reads See Result instead of Next Question.
            onNodeWithText(if (step < QUIZ_ROUND_SIZE - 1) "Next Question" else "See Result").performClick()
        }
        // Only step 0 was answered right, so the score is 1 out of the round size.
        onNodeWithText("Score: 1 / $QUIZ_ROUND_SIZE").assertExists()
        onNodeWithText("EXIT PRACTICE HOME").performClick()
        onNodeWithText("BEGIN PRACTICE NOW").assertExists()
    }

    @Test
    fun repositoryHoldsAThousandNumberedAnswerableQuestions() {
        val questions = QuizRepository.questions
        assertEquals((1..1000).toList(), questions.map { it.id })
        assertTrue(questions.all { it.correctIndex in it.options.indices })
        // No option repeats, so no copy of the right answer is scored wrong.
        assertEquals(emptyList<Int>(), questions.filter { it.options.distinct().size != it.options.size }.map { it.id })
        // For a text like 3x + (-4) = 11, a is 3, b is -4 and c is 11; the marked option must
        // satisfy 3·x − 4 = 11, so x = 5.
        val equation = Regex("""(-?\d+)x \+ \((-?\d+)\) = (-?\d+)""")
        val solved = questions.filter { it.category == "Mathematics" }.mapNotNull { q ->
            equation.find(q.questionText)?.destructured?.let { (a, b, c) ->
                assertEquals(q.questionText, c.toInt(), a.toInt() * q.options[q.correctIndex].toInt() + b.toInt())
            }
        }
        // Fails if the pattern matched nothing, so the equation check above cannot pass with zero
        // questions checked.
        assertTrue(solved.isNotEmpty())
    }
}
