package com.jalbevex.volumebooster.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.activities.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import d.d.a.i.a.e_2

class VideoActivity : BaseActivity() {

    private lateinit var playerView: YouTubePlayerView

    private fun initPlayer() {
        // The video ID comes from the factory methods below; without the extra it is null.
        val videoId = intent.getStringExtra("video")

        // Registers the player view with this activity's lifecycle so playback follows the
        // activity state.
        this.a().a(playerView)

        // Hides part of the player's built-in controls.
        playerView.getPlayerUiController().l(false)

        playerView.j(object : d.d.a.i.a.g.a() {
            override fun c(youTubePlayer: e_2) {
                // Loading waits until the player reports ready; it starts at 0 seconds.
                youTubePlayer.d(videoId, 0f)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        playerView = findViewById(R.id.third_party_player_view)
        // The view must be found before initPlayer, which reads the lateinit property.
        initPlayer()
    }

    /**
     * Each factory method only differs in the video ID it puts in the "video" extra.
     */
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
