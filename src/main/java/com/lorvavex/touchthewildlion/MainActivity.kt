/*
 * Serves as the start screen: it plays the bg sound looping at a tenth of full volume, shows the
 * high score stored under "highScore" in the "highscore" preferences, and its start button opens
 * GameActivity. The player lives from onCreate to onDestroy, where it is stopped and released.
 */
package com.lorvavex.touchthewildlion

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    private var highScore = 0
    private lateinit var mediaPlayer: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mediaPlayer = MediaPlayer.create(this, R.raw.bg)

        sharedPreferences = getSharedPreferences("highscore", Context.MODE_PRIVATE)

        val startButton: Button = findViewById(R.id.startButton)
        val highScoreTextView: TextView = findViewById(R.id.highScoreButton)


        startButton.setOnClickListener {
            // Действие при нажатии на кнопку старта
            startGame()
        }

        // Same file and key as GameActivity; 0 before any game is saved. onResume reads it again.
        highScore = sharedPreferences.getInt("highScore", 0)

        highScoreTextView.text = "High Score: $highScore"

        mediaPlayer.setVolume(.1f, .1f)
        mediaPlayer.start()
        mediaPlayer.isLooping = true
    }

    /**
     * Runs again when this screen comes back after a game, so a record saved by
     * GameActivity.endGame shows without recreating the activity.
     */
    override fun onResume() {
        super.onResume()
        highScore = sharedPreferences.getInt("highScore", 0)
        findViewById<TextView>(R.id.highScoreButton).text = "High Score: $highScore"
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    private fun openHighScoreActivity() {
    }

    /**
     * This screen is not finished, so it stays below the game and its results, and onResume runs
     * when it is shown again.
     */
    private fun startGame() {
        val intent = Intent(this, GameActivity::class.java)
        startActivity(intent)
    }
}
