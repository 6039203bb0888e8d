/*
 * Sends a view intent for the market details URI built from this app's package name, then finishes
 * in onCreate, so the activity shows nothing of its own.
 */
package com.jalbevex.volumebooster.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens this app's store listing and closes itself.
 */
class StarActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        finish()
    }
}
