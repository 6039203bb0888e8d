/*
 * Forwards a view click, tagged with the source id given at construction, to one of two targets: a
 * Listener or a ClickHandler, depending on which constructor was used.
 */
package com.jalbevex.volumebooster.generated.callback;

import android.view.View;

/**
 * Click listener that hands the click on to a binding together with the source id it was made
 * with.
 */
public final class ViewClickListener implements View.OnClickListener {
    final Listener mListener;
    final ClickHandler mClickHandler;
    final int mSourceId;

    public ViewClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mClickHandler = null;
        mSourceId = sourceId;
    }

    public ViewClickListener(ClickHandler clickHandler, int sourceId) {
        mListener = null;
        mClickHandler = clickHandler;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // The Listener constructor leaves mClickHandler null and the ClickHandler constructor
        // leaves mListener null, so this test picks whichever target was given. If null was passed
        // as the target, the else branch throws a NullPointerException on click.
        if (mListener != null) {
            mListener.onClick(mSourceId, callbackArg_0);
        } else {
            mClickHandler._internalCallbackOnClick(mSourceId, callbackArg_0);
        }
    }

    public interface Listener {
        void onClick(int sourceId, View callbackArg_0);
    }

    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
