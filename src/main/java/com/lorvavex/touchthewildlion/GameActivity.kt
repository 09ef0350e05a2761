package com.lorvavex.touchthewildlion

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.Random

/**
 * One 60-second round: a timer moves the image to a random spot every second, and each tap on it
 * adds one point.
 */
class GameActivity : AppCompatActivity() {

    private var score = 0
    private var highScore = 0
    private lateinit var monkeyImageView: ImageView
    private var maxX: Int = 0
    private var maxY: Int = 0
    private lateinit var sharedPreferences: SharedPreferences
    private var timerTextView: TextView? = null
    private var scoreTextView: TextView? = null
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        timerTextView = findViewById(R.id.timerTextView)
        scoreTextView = findViewById(R.id.scoreTextView)
        monkeyImageView = findViewById(R.id.monkeyImageView)
        sharedPreferences = getSharedPreferences("highscore", Context.MODE_PRIVATE)

        // Устанавливаем максимальные координаты для перемещения
        maxX = windowManager.defaultDisplay.width - monkeyImageView.width
        maxY = windowManager.defaultDisplay.height - monkeyImageView.height

        monkeyImageView.setOnClickListener {
            onClickMonkey(it)
        }

        highScore = sharedPreferences.getInt("highScore", 0)

        startGame()
    }

    private fun startGame() {
        // 60000 ms in 1000 ms ticks gives about 60 moves. Integer division shows whole seconds,
        // e.g. 59999 ms left displays "Time: 59".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerTextView!!.text = "Time: ${millisUntilFinished / 1000}"
                // Двигаем ImageView в случайное положение
                moveMonkey()
            }

            override fun onFinish() {
                endGame()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A round left with Back or recreated on rotation ends here, so its timer ends nothing later.
        timer?.cancel()
    }

    /**
     * A higher score becomes the stored and the sent highScore.
     */
    private fun endGame() {
        // Чтоб никто не мог нажать эту кнопку после окончания игры
        monkeyImageView.setOnClickListener(null)

        // Only a strictly higher score overwrites, so a tie keeps the stored value. apply() writes
        // in the background.
        if (score > highScore) {
            with(sharedPreferences.edit()) {
                putInt("highScore", score)
                apply()
            }
            highScore = score
        }

        val intent = Intent(this, ResulterActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("highScore", highScore)
        startActivity(intent)
        // Finishing removes the round, so Back from the result screen cannot return to a finished
        // game.
        finish()
    }

    /**
     * Random.nextInt needs a bound above zero and returns 0 until the bound. For example, a
     * display 1080 wide and a view 200 wide give x in 0..879.
     */
    private fun moveMonkey() {
        val random = Random()
        // Получаем ширину экрана, уменьшаем её на ширину ImageView, и получаем позицию в этом диапазоне
        val viewWidth = monkeyImageView.width
        val viewHeight = monkeyImageView.height

        // Получаем доступные для перемещения границы экрана минус ширина и высота монки
        val maxAvailableX = windowManager.defaultDisplay.width - viewWidth
        val maxAvailableY = windowManager.defaultDisplay.height - viewHeight

        // Генерируем случайные значения для позиции ImageView в пределах границ экрана
        val randomX = random.nextInt(maxAvailableX)
        val randomY = random.nextInt(maxAvailableY)

        // Ограничиваем случайные значения, чтобы всегда обезьяна оставалась видимой
        val xPosition = when {
            randomX < 0 -> 0
            randomX > maxAvailableX -> maxAvailableX
            else -> randomX
        }
        val yPosition = when {
            randomY < 0 -> 0
            randomY > maxAvailableY -> maxAvailableY
            else -> randomY
        }

        // Создаем анимацию перемещения с использованием ObjectAnimator
        val animX = ObjectAnimator.ofFloat(monkeyImageView, View.X, monkeyImageView.x, xPosition.toFloat())
        val animY = ObjectAnimator.ofFloat(monkeyImageView, View.Y, monkeyImageView.y, yPosition.toFloat())

        // Задаем интерполятор для анимации
        animX.interpolator = LinearInterpolator()
        animY.interpolator = LinearInterpolator()

        // Задаем продолжительность анимации (1 секунда)
        animX.duration = 1000
        animY.duration = 1000

        // Запускаем анимации
        animX.start()
        animY.start()
    }

    /**
     * Every tap creates its own MediaPlayer, which releases itself on completion, so quick taps
     * can overlap sounds.
     */
    fun onClickMonkey(view: View) {
        score++
        scoreTextView!!.text = "Score: $score"
        val mediaPlayer = MediaPlayer.create(this, R.raw.move)
        mediaPlayer.start()
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotates)
        view.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }
            override fun onAnimationEnd(animation: Animation) {
                view.clearAnimation()
            }
            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        mediaPlayer.setOnCompletionListener { mp ->
            mp.release()
        }
    }

}
