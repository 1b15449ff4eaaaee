/*
 * Reads a serialized GetHistoryResult from a fragment's argument Bundle and hands it to the view.
 * Each pass is wrapped in showProgress and hideProgress, which reach the activity only if it
 * implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;

public class HistoryDetailPresenter implements HistoryDetailContract.HistoryDetailPresenter {

    private Context mContext;
    private HistoryDetailContract.MainView mMainView;
    private Activity mActivity;
    private GetHistoryResult mGetHistoryResult;

    public HistoryDetailPresenter(Context context, HistoryDetailContract.MainView mainView, Activity activity) {
        this.mContext = context;
        this.mMainView = mainView;
        this.mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Progress is shown before any checks, so each exit path below calls hideProgress itself.
        showProgress();

        if (bundle == null) {
            mMainView.showSearchError();
            hideProgress();
            return;
        }
        // The key must match the one the sender used, and the cast fails if some other
        // Serializable is stored under it.
        mGetHistoryResult = (GetHistoryResult) bundle.getSerializable("get_history_result");
        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
        }
        // Also reached with a null result, which the view's displayList shows as empty data.
        mMainView.displayList(mGetHistoryResult);
        hideProgress();
    }

    /**
     * Does nothing if the activity is null or does not implement ProgressDisplay.
     */
    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }
}
