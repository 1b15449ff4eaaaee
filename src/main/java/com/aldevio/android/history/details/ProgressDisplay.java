package com.aldevio.android.history.details;

/**
 * Implemented by the host activity; the presenters show and hide its progress through it.
 */
public interface ProgressDisplay {
    void showProgress();

    void hideProgress();
}
