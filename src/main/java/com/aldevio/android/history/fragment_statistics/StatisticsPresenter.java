/*
 * Reads a GetHistoryResult from the argument Bundle and flattens the coordinate lists of all its
 * HistoryItems into one list, in order, for the view to display. openDialogFragment later indexes
 * that same list by row position, so getBundle must succeed before it is called. Progress is shown
 * through the activity if it implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public class StatisticsPresenter implements StatisticsContract.StatisticsDetailPresenter {

    public static final String TAG = "StatisticsPresenter";
    private Context mContext;
    private StatisticsContract.MainView mMainView;
    private Activity mActivity;
    private GetHistoryResult mGetHistoryResult;
    private ArrayList<HistoryItemCoord> mHistoryItemCoords;
    private FragmentManager mFragmentManager;

    public StatisticsPresenter(Context context, StatisticsContract.MainView mainView, Activity activity, FragmentManager fragmentManager) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    @Override
    public void getBundle(Bundle bundle, Intent intent) {
        // Needs a non-null bundle. An empty one is reported before progress is shown, so this
        // return has nothing to hide.
        if (bundle.isEmpty()) {
            mMainView.showSearchError();
            return;
        }
        showProgress();
        mGetHistoryResult = (GetHistoryResult) bundle.getSerializable("get_history_result");
        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
            hideProgress();
            return;
        }
        ArrayList<HistoryItem> items = mGetHistoryResult.items;

        // Flattening example: items holding 3 and 2 coordinates give a list of 5, and position 3
        // is the second item's first coordinate.
        mHistoryItemCoords = new ArrayList<HistoryItemCoord>();
        for (HistoryItem item : items) {
            mHistoryItemCoords.addAll(item.items);
        }

        if (mHistoryItemCoords == null && mGetHistoryResult == null) {
            mMainView.showSearchError();
        } else {
            mMainView.displayList(mGetHistoryResult, mHistoryItemCoords);
            hideProgress();
        }
    }

    @Override
    public void openDialogFragment(int pos) {
        // pos must lie within the flattened list, or get throws IndexOutOfBoundsException.
        HistoryItemCoord historyItemCoord = mHistoryItemCoords.get(pos);
        Bundle args = new Bundle();
        // The "data" key is the one ItemDialogFragment reads in onViewCreated.
        args.putSerializable("data", historyItemCoord);
        ItemDialogFragment itemDialogFragment = new ItemDialogFragment();
        itemDialogFragment.setArguments(args);
        // Shown on the fragment manager handed in by the fragment, under the tag "item".
        itemDialogFragment.show(mFragmentManager, "item");
    }

    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    /**
     * Does nothing if the activity is null or does not implement ProgressDisplay.
     */
    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }
}
