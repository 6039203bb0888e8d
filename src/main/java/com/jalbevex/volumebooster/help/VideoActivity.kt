/*
 * Plays one online video, chosen by the launching intent, inside a third-party YouTube player
 * view. onCreate finds the player view before calling initPlayer, because initPlayer reads the
 * lateinit field. Each companion factory puts a fixed video id under the "video" extra.
 */
package com.jalbevex.volumebooster.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.activities.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController

class VideoActivity : BaseActivity() {

    private lateinit var playerView: YouTubePlayerView

    private fun initPlayer() {
        // Read once here and captured by the listener below, which uses it only when the player
        // reports ready.
        val videoId = intent.getStringExtra("video")

        // Registering the view as a lifecycle observer lets the player follow this activity's
        // lifecycle.
        lifecycle.addObserver(playerView)

        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The UI controller is built only once the player is ready, since it needs the
                // YouTubePlayer instance. Its YouTube button is hidden before it replaces the
                // default player UI.
                val controller = DefaultPlayerUiController(playerView, youTubePlayer)
                controller.showYouTubeButton(false)
                playerView.setCustomPlayerUi(controller.rootView)
                youTubePlayer.loadVideo(videoId, 0f)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        playerView = findViewById(R.id.third_party_player_view)
        initPlayer()
    }

    companion object VideoIntentFactory {
        fun newSpeechInNoiseIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java).putExtra("video", "Ah3m8YAG1rk")
        }

        fun newUserReactionsIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java).putExtra("video", "9DFLSVfcxqI")
        }

        fun newTestimonialIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java).putExtra("video", "_tYyTKpK01Q")
        }

        fun newBluetoothVolumeIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java).putExtra("video", "cyNryiXFqtI")
        }
    }
}
