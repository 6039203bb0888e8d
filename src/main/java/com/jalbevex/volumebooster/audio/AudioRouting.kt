/*
 * Queries the platform AudioManager to describe, sort and choose audio input and output devices.
 * The object holds no fields, and each helper calls getSystemService and getDevices afresh, so
 * every result reflects the devices present at call time. buildDeviceReport formats the output
 * properties and each device through the two private describers. The id pickers return a Pair of
 * input id then output id, using 0 where nothing matched. pickPreferredDevice narrows
 * getBuiltinMicrophones by testing Build.DEVICE against fixed name lists.
 */
package com.jalbevex.volumebooster.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Build
import android.util.Pair
import java.util.Locale

object AudioRouting {

    /**
     * Maps a device type constant to its name, then prefixes the raw number; an unknown value such
     * as 999 yields "999 (Unrecognized device type)".
     */
    private fun describeDeviceType(type: Int): String = when (type) {
        AudioDeviceInfo.TYPE_UNKNOWN -> "TYPE_UNKNOWN"
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "TYPE_BUILTIN_EARPIECE"
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "TYPE_BUILTIN_SPEAKER"
        AudioDeviceInfo.TYPE_WIRED_HEADSET -> "TYPE_WIRED_HEADSET"
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "TYPE_WIRED_HEADPHONES"
        AudioDeviceInfo.TYPE_LINE_ANALOG -> "TYPE_LINE_ANALOG"
        AudioDeviceInfo.TYPE_LINE_DIGITAL -> "TYPE_LINE_DIGITAL"
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "TYPE_BLUETOOTH_SCO"
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "TYPE_BLUETOOTH_A2DP"
        AudioDeviceInfo.TYPE_HDMI -> "TYPE_HDMI"
        AudioDeviceInfo.TYPE_HDMI_ARC -> "TYPE_HDMI_ARC"
        AudioDeviceInfo.TYPE_USB_DEVICE -> "TYPE_USB_DEVICE"
        AudioDeviceInfo.TYPE_USB_ACCESSORY -> "TYPE_USB_ACCESSORY"
        AudioDeviceInfo.TYPE_DOCK -> "TYPE_DOCK"
        AudioDeviceInfo.TYPE_FM -> "TYPE_FM"
        AudioDeviceInfo.TYPE_BUILTIN_MIC -> "TYPE_BUILTIN_MIC"
        AudioDeviceInfo.TYPE_FM_TUNER -> "TYPE_FM_TUNER"
        AudioDeviceInfo.TYPE_TV_TUNER -> "TYPE_TV_TUNER"
        AudioDeviceInfo.TYPE_TELEPHONY -> "TYPE_TELEPHONY"
        AudioDeviceInfo.TYPE_AUX_LINE -> "TYPE_AUX_LINE"
        AudioDeviceInfo.TYPE_IP -> "TYPE_IP"
        AudioDeviceInfo.TYPE_BUS -> "TYPE_BUS"
        AudioDeviceInfo.TYPE_USB_HEADSET -> "TYPE_USB_HEADSET"
        AudioDeviceInfo.TYPE_HEARING_AID -> "TYPE_HEARING_AID"
        else -> "Unrecognized device type"
    }.let { desc -> String.format(Locale.ENGLISH, "%d (%s)", type, desc) }

    @Suppress("DEPRECATION")
    private fun describeEncodings(encodings: IntArray): String {
        // Each encoding keeps its raw number followed by its name in parentheses, so unknown
        // values still appear in the report.
        val encodingNames = encodings.map { format ->
            when (format) {
                AudioFormat.ENCODING_INVALID -> "$format (ENCODING_INVALID)"
                AudioFormat.ENCODING_DEFAULT -> "$format (ENCODING_DEFAULT)"
                AudioFormat.ENCODING_PCM_16BIT -> "$format (ENCODING_PCM_16BIT)"
                AudioFormat.ENCODING_PCM_8BIT -> "$format (ENCODING_PCM_8BIT)"
                AudioFormat.ENCODING_PCM_FLOAT -> "$format (ENCODING_PCM_FLOAT)"
                AudioFormat.ENCODING_AC3 -> "$format (ENCODING_AC3)"
                AudioFormat.ENCODING_E_AC3 -> "$format (ENCODING_E_AC3)"
                AudioFormat.ENCODING_DTS -> "$format (ENCODING_DTS)"
                AudioFormat.ENCODING_DTS_HD -> "$format (ENCODING_DTS_HD)"
                AudioFormat.ENCODING_IEC61937 -> "$format (ENCODING_IEC61937)"
                AudioFormat.ENCODING_DOLBY_TRUEHD -> "$format (ENCODING_DOLBY_TRUEHD)"
                else -> "$format (Unrecognized format)"
            }
        }
        // Entries are joined with a bare comma and no space, and an empty array gives "[]".
        return "[${encodingNames.joinToString(",")}]"
    }

    /**
     * Builds a plain-text, multi-line report: two output properties first, then one block per
     * device, each closed by a dashed separator line.
     */
    fun buildDeviceReport(context: Context): String {
        // If the AudioManager cannot be obtained, the report is just this message and no device is
        // listed.
        val mAudioManager = context.getSystemService(AudioManager::class.java)
            ?: return "Unable to get the AudioManager"
        return buildString {
            append("Native Output Frames Per Buffer: ")
            // getProperty returns a nullable String, and appending a null String writes the text
            // "null".
            append(
                mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
            )
            append('\n')
            append("Native Output Sample Rate: ")
            append(mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE))
            append('\n')

            append("\nDevices:\n")
            append("--------------------------------------------------\n\n")
            // GET_DEVICES_ALL lists both inputs and outputs, so one physical headset can appear
            // twice, once with Is Sink true and once with Is Source true.
            mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL).forEach { device ->
                append("ID: ")
                append(device.id)
                append('\n')
                append("Product Name: ")
                append(device.productName)
                append('\n')
                append("Type: ")
                append(describeDeviceType(device.type))
                append('\n')
                append("Channel Counts: ")
                // contentToString prints an array as "[a, b]", or "[]" when it is empty.
                append(device.channelCounts.contentToString())
                append('\n')
                append("Channel Index Masks: ")
                append(device.channelIndexMasks.contentToString())
                append('\n')
                append("Channel Masks: ")
                append(device.channelMasks.contentToString())
                append('\n')
                append("Encodings: ")
                append(describeEncodings(device.encodings))
                append('\n')
                append("Sample Rates: ")
                append(device.sampleRates.contentToString())
                append('\n')
                append("Is Sink: ")
                append(device.isSink)
                append("; Is Source: ")
                append(device.isSource)
                append('\n')
                append("--------------------------------------------------\n\n")
            }
        }
    }

    /**
     * Returns the input id then the output id, with 0 meaning no device of a wanted type was found
     * or the AudioManager was unavailable.
     */
    fun getDefaultDeviceIds(context: Context): Pair<Int, Int> {
        val mAudioManager = context.getSystemService(AudioManager::class.java)
            ?: return Pair.create(0, 0)
        var srcDeviceId = 0
        // There is no break here, so when several inputs match, the last one in enumeration order
        // wins.
        mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).forEach { deviceInfo ->
            if (deviceInfo.type == AudioDeviceInfo.TYPE_USB_HEADSET
                || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                srcDeviceId = deviceInfo.id
            }
        }
        var sinkDeviceId = 0
        // Only a wired headset counts as an output here; USB headsets are accepted as inputs but
        // not as outputs.
        mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).forEach { deviceInfo ->
            if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                sinkDeviceId = deviceInfo.id
            }
        }
        return Pair.create(srcDeviceId, sinkDeviceId)
    }

    /**
     * Returns every built-in microphone input in enumeration order, or an empty list when there is
     * none.
     */
    fun getBuiltinMicrophones(context: Context): List<AudioDeviceInfo> {
        return context.getSystemService(AudioManager::class.java)
            .getDevices(AudioManager.GET_DEVICES_INPUTS)
            .filter { it.type == AudioDeviceInfo.TYPE_BUILTIN_MIC }
    }

    fun getPreferredDeviceIds(context: Context): Pair<Int, Int> {
        val mAudioManager = context.getSystemService(AudioManager::class.java)
            ?: return Pair.create(0, 0)
        var srcDeviceId = 0
        // The first built-in microphone found wins because the loop breaks on it.
        for (deviceInfo in mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                srcDeviceId = deviceInfo.id
                break
            }
        }
        var sinkDeviceId = 0
        // Both branches break, so whichever Bluetooth, USB or wired output comes first in
        // enumeration order is chosen; for outputs [speaker, wired headset id 5, A2DP id 7] the
        // result is 5.
        for (deviceInfo in mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                sinkDeviceId = deviceInfo.id
                break
            }
            if (deviceInfo.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                deviceInfo.type == AudioDeviceInfo.TYPE_USB_DEVICE ||
                deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                sinkDeviceId = deviceInfo.id
                break
            }
        }
        return Pair.create(srcDeviceId, sinkDeviceId)
    }

    // On the listed models the built-in microphone with the highest id is used, elsewhere the lowest
    fun pickPreferredDevice(context: Context): AudioDeviceInfo? {
        val microphones = getBuiltinMicrophones(context)
        // With built-in microphones of ids 3 and 7, the result is 7 on the listed models and 3
        // elsewhere; no microphone at all gives null.
        return if (isTaimenOrWalleye()) {
            microphones.maxByOrNull { it.id }
        } else {
            if (isSamsungDevice()) {
                microphones.maxByOrNull { it.id }
            } else {
                microphones.minByOrNull { it.id }
            }
        }
    }

    /**
     * An exact, case-sensitive match against Build.DEVICE.
     */
    fun isTaimenOrWalleye(): Boolean =
        Build.DEVICE in arrayOf("taimen", "walleye")

    fun isListedPixelDevice(): Boolean {
        // Exact, case-sensitive names; the list also contains both names that isTaimenOrWalleye
        // tests.
        return Build.DEVICE in arrayOf(
            "blueline", "bonito", "coral", "crosshatch", "dragon", "flame",
            "marlin", "sailfish", "sargo", "taimen", "walleye"
        )
    }

    /**
     * Because this scans all devices and not just outputs, a listed type that shows up only as an
     * input, such as a wired headset microphone, also makes this return true.
     */
    fun hasExternalOutput(context: Context): Boolean = context.getSystemService(
        AudioManager::class.java
    ).getDevices(AudioManager.GET_DEVICES_ALL).any { deviceInfo ->
        listOf(
            AudioDeviceInfo.TYPE_USB_HEADSET,
            AudioDeviceInfo.TYPE_USB_DEVICE,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        ).contains(deviceInfo.type)
    }

    /**
     * The parenthesised type test is combined with the direction test, so a device counts only
     * when it reports as a source and not as a sink.
     */
    fun hasUsableInputSource(context: Context): Boolean = context.getSystemService(
        AudioManager::class.java
    ).getDevices(AudioManager.GET_DEVICES_INPUTS).any { deviceInfo ->
        (deviceInfo.type == AudioDeviceInfo.TYPE_USB_HEADSET
            || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
        && deviceInfo.isSource && !deviceInfo.isSink
    }

    /**
     * True when any Bluetooth A2DP or SCO output is currently listed.
     */
    fun hasBluetoothOutput(context: Context): Boolean {
        return context.getSystemService(AudioManager::class.java)
            .getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .any { it.type in listOf(
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            ) }
    }


    fun isSamsungDevice(): Boolean {
        val device = Build.DEVICE
        // Names are matched by case-sensitive prefix for the first two patterns and by exact value
        // for the six fixed strings.
        return device.startsWith("star") || device.startsWith("crown")
            || device in arrayOf("SC-02K", "SCV38")
            || device in arrayOf("SC-03K", "SCV39")
            || device in arrayOf("SC-01L", "SCV40")
    }

}
