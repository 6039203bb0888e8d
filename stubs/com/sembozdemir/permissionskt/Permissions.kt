// Stand-in for the PermissionsKt library (com.sembozdemir.permissionskt, not served): only the
// members the app calls, doing the work through ContextCompat and ActivityCompat. The callbacks of
// a request wait under its request code until the activity hands the result to
// handlePermissionsResult.
package com.sembozdemir.permissionskt

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionCallbacks {
    internal var denied: () -> Unit = {}
    internal var showRationale: ((PermissionRequest) -> Unit)? = null

    fun onDenied(block: () -> Unit) { denied = block }
    fun onShowRationale(block: (PermissionRequest) -> Unit) { showRationale = block }
}

class PermissionRequest internal constructor(
    private val activity: Activity,
    private val permissions: Array<String>,
    private val callbacks: PermissionCallbacks
) {
    /** Asks the system for the permissions, without showing the rationale again. */
    fun retry() {
        lastRequestCode = (lastRequestCode + 1) and 0xFF
        pending[lastRequestCode] = callbacks
        ActivityCompat.requestPermissions(activity, permissions, lastRequestCode)
    }
}

private val pending = HashMap<Int, PermissionCallbacks>()
private var lastRequestCode = 0

fun Activity.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Activity.askPermissions(vararg permissions: String, block: PermissionCallbacks.() -> Unit) {
    val callbacks = PermissionCallbacks().apply(block)
    val missing = permissions.filterNot { isPermissionGranted(it) }.toTypedArray()
    val request = PermissionRequest(this, missing, callbacks)
    val rationale = callbacks.showRationale
    when {
        missing.isEmpty() -> Unit
        rationale != null && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } ->
            rationale(request)
        else -> request.retry()
    }
}

fun Activity.handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    val callbacks = pending.remove(requestCode) ?: return
    if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
        callbacks.denied()
    }
}
