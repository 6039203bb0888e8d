package com.jalbevex.volumebooster.audio

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.SequenceInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.apache.commons.io.FileUtils

/**
 * Converts a float array describing the PCM audio into a WAV file.
 *
 * On creation, extract the required sample rate and number of channels.
 *
 * @param sampleRate The frequency (samples / second) at which the PCM data should be stored.
 * @param channels The number of channels for the audio
 *
 */
class WavWriter(private val channels: Int, private val sampleRate: Int) {

    /**
     * The header is an array of bytes which contains necessary information describing
     * the content (sampleRate, channels...) of the associated binary data, so other
     * audio software will be able to inflate it appropriately.
     * @param dataSize The size (in bytes) that the WAV data will occupy
     * @return An array of bytes representing the header
     */
    private fun buildHeader(dataSize: Int): ByteArray {
        // A canonical PCM WAV header is 44 bytes: RIFF (12) + fmt chunk (24) + data chunk header
        // (8).
        val buf = ByteBuffer.allocate(44)
        buf.order(ByteOrder.LITTLE_ENDIAN)
        buf.put('R'.toByte()).put('I'.toByte()).put('F'.toByte()).put('F'.toByte()) // RIFF
        // The RIFF size excludes the first 8 bytes, so 1000 data bytes give 1036.
        buf.putInt(44 - 8 + dataSize) // overall size
        buf.put('W'.toByte()).put('A'.toByte()).put('V'.toByte()).put('E'.toByte()) // WAVE
        buf.put('f'.toByte()).put('m'.toByte()).put('t'.toByte()).put(' '.toByte()) // fmt_chunk
        buf.putInt(16) // chunk size
        buf.putShort(1.toShort()) // Audio Format: PCM
        buf.putShort(channels.toShort()) // channels
        buf.putInt(sampleRate) // sample rate
        // The writer always emits 16-bit samples, so bytes per sample is 2; 44100 Hz stereo gives
        // 176400.
        buf.putInt(sampleRate * channels * 2) // byte rate = SampleRate * NumChannels * BitsPerSample/8
        // Bytes per frame: 2 channels of 16-bit give 4.
        buf.putShort((channels * 2).toShort()) // block align
        buf.putShort(16.toShort()) // bits per sample
        buf.put('d'.toByte()).put('a'.toByte()).put('t'.toByte()).put('a'.toByte()) // data
        buf.putInt(dataSize) // chunk size
        return buf.array()
    }

    /**
     * The header is computed from data.size, so data must already be 16-bit PCM bytes.
     */
    fun toWavStream(data: ByteArray): InputStream {
        val header = buildHeader(data.size)
        val headerStream = ByteArrayInputStream(header)
        val pcmStream = ByteArrayInputStream(data)
        return SequenceInputStream(headerStream, pcmStream)
    }

    @Throws(IOException::class)
    fun writeToFile(filename: String, data: FloatArray) {
        val wavStream = toWavStream(toPcm16(data))
        FileUtils.copyInputStreamToFile(wavStream, File(filename))
    }

    companion object PcmConverter {

        /**
         * Packages the given array into an array of bytes which corresponds to the waveform.
         */
        fun toPcm16(samples: FloatArray): ByteArray {
            // Two little-endian bytes per sample, matching the 16 bits per sample in the header.
            val wavBuffer = ByteBuffer.allocate(2 * samples.size)
            wavBuffer.order(ByteOrder.LITTLE_ENDIAN)
            for (f in samples) {
                wavBuffer.putShort(clampToShort(f))
            }
            return wavBuffer.array()
        }

        /**
         * Scales a sample to 16 bits, clamping values outside the short range.
         */
        private fun clampToShort(sample: Float): Short {
            // Samples in [-1, 1] map to the short range; 1.0 gives 32768, which is clamped to
            // 32767.
            var out = 32768 * sample
            if (out > Short.MAX_VALUE)
                out = Short.MAX_VALUE.toFloat()
            if (out < Short.MIN_VALUE)
                out = Short.MIN_VALUE.toFloat()
            // After clamping, the Int always fits in a Short, so the conversion never wraps.
            return out.toInt().toShort()
        }

    }
}
