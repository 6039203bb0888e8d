package com.jalbevex.volumebooster.main

import android.view.View

interface MainContract {
    /**
     * What the main screen's views call.
     */
    interface Actions {
        fun onStart()
        fun onStop()
        fun onCallClick(view: View)
        fun onDisplayClick(view: View)
        fun onEditClick(view: View)
    }
}
