/*
 * Swaps the route list, map and statistics fragments in R.id.container, giving each its own copy
 * of the launch intent's extras as arguments, and shows or hides the progress bar for them. The
 * buttons replace the screen without a back stack entry. displayMap, called from the route list,
 * adds one item under key "0" and pushes the map, so Back returns to the list.
 */
package com.aldevio.android.history.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldevio.android.R;
import com.aldevio.android.history.fragment_map.HistoryMapFragment;
import com.aldevio.android.history.fragment_route.HistoryDetailFragment;
import com.aldevio.android.history.fragment_statistics.HistoryStatisticsFragment;
import com.aldevio.android.models.HistoryItem;

/**
 * Hosts the route list, the map and the statistics of the history result that it was started
 * with (the intent's extras hold it under "get_history_result"); opens on the route list.
 */
public class HistoryDetailsActivity extends FragmentActivity implements ProgressDisplay, HistoryDetailFragment.OpenMap {

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        ButterKnife.bind(this);
        // After recreation the fragment manager restores the last shown fragment; replacing it
        // here would throw that away.
        if (savedInstanceState == null) {
            onRouteClick();
        }
    }

    @OnClick(R.id.button_route)
    void onRouteClick() {
        showFragment(new HistoryDetailFragment(), getExtras(), false);
    }

    @OnClick(R.id.button_map)
    void onMapClick() {
        showFragment(new HistoryMapFragment(), getExtras(), false);
    }

    @OnClick(R.id.button_statistics)
    void onStatisticsClick() {
        showFragment(new HistoryStatisticsFragment(), getExtras(), false);
    }

    @Override
    public void displayMap(HistoryItem historyItem) {
        Bundle args = getExtras();
        // HistoryMapPresenter reads the single item under the key "0"
        args.putSerializable("0", historyItem);
        showFragment(new HistoryMapFragment(), args, true);
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A copy of the intent's extras, an empty Bundle when it has none.
     */
    private Bundle getExtras() {
        Bundle extras = getIntent().getExtras();
        // Copying keeps the "0" item that displayMap adds out of the intent, so a later tap on the
        // Map button still shows the whole route.
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    private void showFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit runs later on the main looper, so the new fragment can't be found until then; the
        // tests idle before looking.
        transaction.commit();
    }
}
