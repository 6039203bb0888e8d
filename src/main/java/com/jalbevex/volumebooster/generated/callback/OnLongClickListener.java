package com.jalbevex.volumebooster.generated.callback;

import android.view.View;

/**
 * Long-click listener that hands the long click on to a binding together with the source id it
 * was made with.
 */
public final class OnLongClickListener implements View.OnLongClickListener {
    final Listener mListener;
    final int mSourceId;

    /**
     * The sourceId lets one Listener serve several views and tell them apart.
     */
    public OnLongClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View callbackArg_0) {
        // The listener's return value decides whether the long click is consumed.
        return mListener.onLongClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        boolean onLongClick(int sourceId, View callbackArg_0);
    }
}
