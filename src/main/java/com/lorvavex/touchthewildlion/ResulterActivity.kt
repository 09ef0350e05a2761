/*
 * Shows the score and high score that GameActivity.endGame put in the Intent extras, each 0 when
 * missing, and its start button opens a new round.
 */
package com.lorvavex.touchthewildlion

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ResulterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resulter)

        val scoreTextView: TextView = findViewById(R.id.scoreTextView)
        val highScoreTextView: TextView = findViewById(R.id.highScoreTextView)
        // No preferences are read here, so the shown high score is only what the sender passed.
        val score = intent.getIntExtra("score", 0)
        val highScore = intent.getIntExtra("highScore", 0)

        val startButton: Button = findViewById(R.id.startButton)

        startButton.setOnClickListener {
            // Действие при нажатии на кнопку старта
            startGame()
        }

        scoreTextView.text = "Your Score: $score"
        highScoreTextView.text = "High Score: $highScore"
    }

    /**
     * This screen is not finished first, so Back from the next round's results leads through each
     * earlier results screen.
     */
    private fun startGame() {
        // Код для перехода к активити с самой игрой
        val intent = Intent(this, GameActivity::class.java)
        startActivity(intent)
    }


}
