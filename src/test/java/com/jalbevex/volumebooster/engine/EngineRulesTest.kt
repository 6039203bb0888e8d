/*
 * Tests three rules directly under Robolectric: the free-minute budget kept by
 * PrefsUsageRepository and UsageTimer, the one-time move of AiVolume out of the default
 * preferences into the engine store, and the bytes that WavWriter writes.
 */
package com.jalbevex.volumebooster.engine

import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import com.jalbevex.volumebooster.audio.WavWriter
import com.jalbevex.volumebooster.e.PrefsUsageRepository
import com.jalbevex.volumebooster.e.UsageTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun freeMinutesResetOnlyWhenDue() {
        val prefs = app.getSharedPreferences("usage", Context.MODE_PRIVATE)
        val repo = PrefsUsageRepository(prefs) // no period started yet: a reset is due
        repo.setRemainingUsage(Duration.ZERO)
        val timer = UsageTimer(repo)
        // Creating a UsageTimer while a reset is due refills the budget to 100 minutes, even
        // though it was just set to zero.
        assertEquals(Duration.ofMinutes(100), repo.getRemainingUsage().value)
        timer.start()
        timer.stop()
        // After one start and stop of the timer, no reset is due any more.
        assertFalse(repo.isResetDue())
        repo.setRemainingUsage(Duration.ofMinutes(5))
        val again = PrefsUsageRepository(prefs)
        // A new repository and timer over the same preferences keep the 5 minutes, because no
        // reset is due.
        UsageTimer(again).start()
        assertEquals(Duration.ofMinutes(5), again.getRemainingUsage().value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // Twenty seconds of main-looper time with the timer started take 20 000 ms off 300 000 (5
        // minutes). That leaves 280 000 in FreeUsageRemaining, within 100 ms.
        assertEquals(280_000.0, prefs.getLong("FreeUsageRemaining", 0).toDouble(), 100.0)
    }

    @Test
    fun aiVolumeMovesOutOfDefaultPreferencesOnce() {
        val defaults = PreferenceManager.getDefaultSharedPreferences(app)
        val storage = app.getSharedPreferences("engine", Context.MODE_PRIVATE)
        defaults.edit().putInt("AiVolume", 35).commit()
        // The first repository reads 35 from the defaults and removes it there. The second still
        // sees 35, so the value now lives in the engine store.
        assertEquals(35, SharedPreferencesEngineRepository(storage, defaults).aiVolume.value)
        assertFalse(defaults.contains("AiVolume"))
        assertEquals(35, SharedPreferencesEngineRepository(storage, defaults).aiVolume.value)
    }

    @Test
    fun wavHasPcmHeaderAndClampedSamples() {
        val file = File(app.cacheDir, "t.wav")
        // Two channels at 44100 Hz with four float samples, which makes two frames.
        WavWriter(2, 44100).writeToFile(file.path, floatArrayOf(0.5f, -0.5f, 1f, -1.5f))
        val bytes = file.readBytes()
        val b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // A 44-byte header plus four 16-bit samples of 2 bytes each gives 52 bytes.
        assertEquals(44 + 8, bytes.size)
        assertEquals("RIFF WAVE fmt  data", listOf(0, 8, 12, 36).joinToString(" ") { String(bytes, it, 4) })
        // RIFF size 36 + 8 = 44, fmt chunk size 16, format 1 (PCM), 2 channels, rate 44100, byte
        // rate 44100 × 2 channels × 2 bytes = 176400, block align 4, 16 bits per sample, data size
        // 8.
        assertEquals(listOf(44, 16, 1, 2, 44100, 176400, 4, 16, 8),
            listOf(b.getInt(4), b.getInt(16), b.getShort(20).toInt(), b.getShort(22).toInt(), b.getInt(24),
                b.getInt(28), b.getShort(32).toInt(), b.getShort(34).toInt(), b.getInt(40)))
        // 0.5 × 32768 = 16384 and −0.5 gives −16384; 1.0 is clamped to 32767 and −1.5 to −32768.
        assertEquals(listOf(16384, -16384, 32767, -32768), (44 until 52 step 2).map { b.getShort(it).toInt() })
    }
}
