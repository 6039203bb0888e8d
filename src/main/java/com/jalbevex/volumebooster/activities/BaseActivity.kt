package com.jalbevex.volumebooster.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sembozdemir.permissionskt.handlePermissionsResult

/**
 * Base of the app's screens: a back handler for layout buttons, and permission results handed on
 * to PermissionsKt.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Public with a single View parameter, so layouts can name it in android:onClick.
     */
    open fun back(view: View) {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Called for every request code. No filtering happens here.
        handlePermissionsResult(requestCode, permissions, grantResults)
    }
}
