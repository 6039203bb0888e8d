package com.jalbevex.volumebooster.util

import android.Manifest
import android.app.Activity
import android.util.Log
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jalbevex.volumebooster.R
import com.sembozdemir.permissionskt.askPermissions
import com.sembozdemir.permissionskt.isPermissionGranted

object PermissionHelper {
    fun hasRecordAudioPermission(activity: Activity): Boolean {
        return activity.isPermissionGranted(Manifest.permission.RECORD_AUDIO)
    }

    fun hasStoragePermission(activity: Activity): Boolean {
        return activity.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestRecordAudioPermission(activity: Activity) {
        // Rationale and denial are handled in the block passed here: onDenied for denial,
        // onShowRationale for showing the rationale.
        activity.askPermissions(Manifest.permission.RECORD_AUDIO) {
            onDenied {
                Log.e("HearingAidApp", "Record Audio permission is denied")
            }
            // The snackbar stays until dismissed or retried, because LENGTH_INDEFINITE never times
            // out.
            onShowRationale { request ->
                // Explain why the permission is needed and offer a retry.
                val snackbar = Snackbar.make(activity.findViewById<View>(android.R.id.content),
                        R.string.permission_rationale_record, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) { // Ask for the permission again.
                    // Retrying goes through the request handed to this block rather than starting
                    // a new request.
                    request.retry()
                }
                snackbar.show()
            }
        }
    }

    fun requestStoragePermission(activity: Activity) {
        // Same flow as the record request, with only the permission and rationale text changed.
        activity.askPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            onDenied {
                Log.e("HearingAidApp", "External Storage permission is denied")
            }
            onShowRationale { request ->
                // Explain why the permission is needed and offer a retry.
                val snackbar = Snackbar.make(activity.findViewById<View>(android.R.id.content),
                        R.string.permission_rationale_storage, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) { // Ask for the permission again.
                    request.retry()
                }
                snackbar.show()
            }
        }
    }
}
