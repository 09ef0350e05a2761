/*
 * Robolectric tests drive the game's three screens from end to end. The launcher opens
 * MainActivity, the start buttons of MainActivity and ResulterActivity both open GameActivity, and
 * a finished round passes its score on to ResulterActivity. The tests share the application's
 * "highscore" preferences and write them before building a screen, so that the screen reads them
 * when it is created. Time passes only through advance, so image moves, the countdown and the end
 * of a round happen exactly when a test steps the clock.
 */
package com.lorvavex.touchthewildlion

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TouchTheWildLionTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("highscore", Context.MODE_PRIVATE)

    // The host's part: media for Robolectric's players, and a clock that moves only when a test moves it.
    @Before
    fun host() {
        // Every data source gets an empty default MediaInfo, so Robolectric's player can prepare
        // and start without throwing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Moves the paused main-looper clock forward by ms and runs every task that falls due within
     * that span.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Takes and removes the intent that from started last, checks which class it targets, then
     * builds that screen from the same intent so its extras carry over.
     */
    private fun <T : Activity> nextScreen(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun launcherOpensMainScreenWithHighScoreAndLoopingMusic() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        // Robolectric starts each test with a fresh application, so the stored score begins empty
        // and reads as 0.
        assertEquals("High Score: 0", text(main.get(), R.id.highScoreButton))
        // Reads the private field by reflection, so renaming mediaPlayer makes this throw
        // NoSuchFieldException.
        val player = MainActivity::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(main.get()) as MediaPlayer
        assertTrue(player.isPlaying && player.isLooping)
        // A delta of 0f demands exactly 0.1f.
        assertEquals(0.1f, shadowOf(player).leftVolume, 0f)
        main.destroy()
        // END is the state the shadow player reaches after release, so destroying the screen must
        // release its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        // commit writes synchronously, so the next screen created reads 7.
        prefs.edit().putInt("highScore", 7).commit()
        val again = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals("High Score: 7", text(again, R.id.highScoreButton))
    }

    @Test
    fun startButtonsOfMainAndResultScreensOpenARound() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.startButton).performClick()
        nextScreen(main, GameActivity::class.java)
        val result = Robolectric.buildActivity(ResulterActivity::class.java).setup().get()
        result.findViewById<View>(R.id.startButton).performClick()
        nextScreen(result, GameActivity::class.java)
    }

    @Test
    fun roundCountsDownMovesTheImageInsideTheDisplayAndCountsTaps() {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val image = game.findViewById<View>(R.id.monkeyImageView)
        // From 4.5 s on, when the moves that began before the image was measured have faded out.
        val spots = (1..3).map {
            // The first spot is taken at 90 × 50 ms = 4.5 s and the next two 1 s (20 × 50 ms)
            // apart.
            repeat(if (it == 1) 90 else 20) { advance(50) }
            assertTrue(image.x >= 0 && image.x <= game.windowManager.defaultDisplay.width - image.width)
            assertTrue(image.y >= 0 && image.y <= game.windowManager.defaultDisplay.height - image.height)
            Pair(image.x, image.y)
        }
        // 130 steps of 50 ms make 6.5 s, and at that point the label must read 54.
        assertEquals("Time: 54", text(game, R.id.timerTextView))
        assertNotEquals(spots[0], spots[1])
        assertNotEquals(spots[1], spots[2])

        image.performClick()
        image.performClick()
        assertEquals("Score: 2", text(game, R.id.scoreTextView))
        // A tap must leave an animation set on the image.
        assertNotNull(image.animation)
    }

    @Test
    fun roundEndStoresOnlyAHigherScoreAndShowsTheResult() {
        prefs.edit().putInt("highScore", 1).commit()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val image = game.findViewById<View>(R.id.monkeyImageView)
        image.performClick()
        image.performClick()
        // Sixty seconds of clock ends the round, so the tap that follows must not raise the score
        // above 2.
        advance(60000)
        image.performClick()
        assertEquals("Score: 2", text(game, R.id.scoreTextView))
        assertTrue(game.isFinishing)
        // The stored high score was 1 and this round scored 2, which is higher, so 2 replaces it.
        assertEquals(2, prefs.getInt("highScore", 0))
        val result = nextScreen(game, ResulterActivity::class.java)
        assertEquals("Your Score: 2", text(result, R.id.scoreTextView))
        assertEquals("High Score: 2", text(result, R.id.highScoreTextView))

        val lower = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        lower.findViewById<View>(R.id.monkeyImageView).performClick()
        advance(60000)
        // This round scored 1, below the stored 2, so the stored value must stay.
        assertEquals(2, prefs.getInt("highScore", 0))

        // A round left with Back ends nothing later.
        val left = Robolectric.buildActivity(GameActivity::class.java).setup()
        repeat(3) { left.get().findViewById<View>(R.id.monkeyImageView).performClick() }
        // Runs the lifecycle that Back causes. Had the round's end stayed scheduled, advancing
        // afterwards would store 3.
        left.pause().stop().destroy()
        advance(60000)
        assertEquals(2, prefs.getInt("highScore", 0))
    }

    @Test
    fun resultScreenShowsZeroWithoutExtras() {
        val result = Robolectric.buildActivity(ResulterActivity::class.java).setup().get()
        assertEquals("Your Score: 0", text(result, R.id.scoreTextView))
        assertEquals("High Score: 0", text(result, R.id.highScoreTextView))
    }
}
