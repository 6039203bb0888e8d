/*
 * Names the two audio modes, which settings store by name under the Mode key.
 */
package com.jalbevex.volumebooster.settings

enum class AudioMode {
    CONVERSATION, TV
}
