/*
 * Sits between the fragment's arguments and the map view. getBundleData reads the serialized
 * result and an optional single item. startInitMap forwards them to initMap, and
 * getPolylineOptions turns the view's points into a 3 dp line sent back through
 * setPolylineOptions. The progress indicator is shown when the arguments are read and hidden after
 * initMap, but only when the activity implements ProgressDisplay.
 */
package com.aldevio.android.history.fragment_map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.details.ProgressDisplay;
import com.aldevio.android.models.HistoryItem;

import java.util.List;

import org.osmdroid.util.GeoPoint;

public class HistoryMapPresenter implements MapContract.HistoryMapPresenter {
    public static final String TAG = "HistoryMapPresenter";
    private Context mContext;
    private MapContract.MainView mMainView;
    private GetHistoryResult mGetHistoryResult;
    private HistoryItem mHistoryItem;
    Activity mActivity;

    public HistoryMapPresenter(Context context, MapContract.MainView mainView, Activity activity) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        showProgress();
        if (bundle == null) {
            mMainView.showSearchError();
            return;
        }

        mGetHistoryResult = (GetHistoryResult) bundle.getSerializable("get_history_result");
        // The single item is stored under the key "0"; when it is null, the view shows all
        // coordinates instead.
        mHistoryItem = (HistoryItem) bundle.getSerializable(0+"");

        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
        }
    }

    @Override
    public void startInitMap() {
        // nothing to show when no history result was passed
        if (mGetHistoryResult == null) {
            return;
        }
        mMainView.initMap(mGetHistoryResult.items, mGetHistoryResult, mHistoryItem);
        // Hidden as soon as initMap returns, although marker downloads may still be running.
        hideProgress();
    }

    @Override
    public void getPolylineOptions(List<GeoPoint> geoPoints) {
        PolylineOptions mPolyOptions = new PolylineOptions();
        mPolyOptions.color(Color.parseColor("#819afc"));

        float pixels = 0;
        if (mContext != null) {
            // Converts 3 dp to pixels; for example, at density 2 this gives 6.
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3,
                    mContext.getResources().getDisplayMetrics()
            );

            Log.i(TAG, pixels+"");
            mPolyOptions.width(pixels);
        } else {
            Log.i(TAG, pixels+"");
            // Without a context the width stays 0 and the activity is finished.
            mActivity.finish();
        }

        mPolyOptions.width(pixels);

        for (GeoPoint p: geoPoints) {
            // GeoPoints become LatLngs in the same order, so the line follows time order.
            mPolyOptions.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }

        if (mPolyOptions != null) {
            mMainView.setPolylineOptions(mPolyOptions);
        } else {
            mActivity.finish();
        }
    }

    protected void showProgress() {
        // A null activity fails instanceof, so the call does nothing.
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
