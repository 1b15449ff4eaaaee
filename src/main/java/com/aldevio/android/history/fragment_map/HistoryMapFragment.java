/*
 * Draws a history result on a Google map. The presenter reads the arguments, and once getMapAsync
 * has delivered the map, initMap positions the camera, either on one item or on all coordinates.
 * It then passes the time-ordered points, with repeated timestamps removed, back to the presenter.
 * The presenter turns them into PolylineOptions and calls setPolylineOptions, which draws the line
 * and starts image downloads for item markers. Each ended download lowers a shared pending count,
 * and at zero all collected markers are added to the map in one pass.
 */
package com.aldevio.android.history.fragment_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class HistoryMapFragment extends Fragment implements MapContract.MainView, OnMapReadyCallback {
    private static final String TAG = "HistoryMapFragment";
    /**
     * initMap draws on map, which is set only in onMapReady; the presenter starts drawing this long
     * after the view is created, and looks again after the same delay while the map is not there.
     */
    private static final long DELAY_MS = 500;
    /**
     * Null until onMapReady. Every drawing method dereferences it and is reached only after the
     * polling in onCreateView has seen it set.
     */
    private GoogleMap map;
    private HistoryMapPresenter mHistoryMapPresenter;
    /**
     * Stored by initMap and read later by prepareMarkers for the item list and the image table.
     */
    private GetHistoryResult mGetHistoryResult;
    /**
     * Filled by the download callbacks and drained by handlePreparedMarkers; each prepareMarkers
     * call replaces it.
     */
    private ArrayList<MarkerOptions> mMarkers;
    private PolylineOptions mPolylineOptions;
    /**
     * Static, so one counter serves every instance; it is reset to 0 and counts the items whose
     * image URL is non-empty.
     */
    private static int markersPrepared = 0;
    /**
     * Downloads started and not yet ended, plus one while prepareMarkers is still starting them.
     */
    private int mDownloadsPending;
    /**
     * Picasso holds a Target only weakly, so the targets are kept here until they are called.
     */
    private ArrayList<Target> mTargets;
    /**
     * Marker edge in pixels (25 dp); it stays 0 if prepareMarkers runs without a context.
     */
    private int mMarkerSize;
    /**
     * Runs the delayed drawing steps; they are dropped when the view is destroyed.
     */
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_map, container, false);
        mHistoryMapPresenter = new HistoryMapPresenter(getContext(), this, getActivity());
        // A missing result is reported here, and startInitMap then returns without drawing.
        mHistoryMapPresenter.getBundleData(getArguments());
        SupportMapFragment mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so map is still null right after this call.
        mMapFragment.getMapAsync(this);

        // start map initialization after a short delay
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, if the map arrives at 700 ms, the run at 500 ms sees null and
                // reposts, and the run at 1000 ms calls startInitMap.
                if (map == null) {
                    mHandler.postDelayed(this, DELAY_MS);
                    return;
                }
                mHistoryMapPresenter.startInitMap();
            }
        }, DELAY_MS);

        return view;
    }

    @Override
    public void onDestroyView() {
        // onCreateView starts the drawing again when the fragment is shown again
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    @Override
    public void showSearchError() {
        // Reached from getBundleData during onCreateView; the toast is shown, then the host
        // activity is finished.
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @DebugLog
    @Override
    public void initMap(ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult, HistoryItem historyItem) {

        // Kept because prepareMarkers runs later, through the presenter's callback.
        mGetHistoryResult = getHistoryResult;

        final ArrayList<HistoryItemCoord> historyItemCoords = new ArrayList<>();
        // collect the coordinates of all items
        for (HistoryItem item : items) {
            historyItemCoords.addAll(item.items);
        }

        // A passed item that has coordinates is shown on its own; otherwise the camera fits every
        // coordinate of the result.
        if (historyItem != null && !historyItem.items.isEmpty()) {
            // The hint is computed from the result's item_class; "Driving" items get a route line,
            // any other hint gets a single point marker.
            if (historyItem.getHint(mGetHistoryResult.item_class).equals("Driving")) {
                PolylineOptions mPolyOptions = new PolylineOptions();
                mPolyOptions.color(Color.parseColor("#819afc"));
                mPolyOptions.width(Utils.dpToPx(getContext(), 3));

                LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();

                for (HistoryItemCoord c: historyItem.items) {
                    // Coordinates are held as strings, and Double.valueOf throws
                    // NumberFormatException on a non-numeric value.
                    LatLng pos = new LatLng(Double.valueOf(c.lat), Double.valueOf(c.lng));
                    mPolyOptions.add(pos);
                    mBuilder.include(pos);
                }

                map.addPolyline(mPolyOptions);

                // The camera move waits 100 ms on mHandler, so it is dropped if the view is
                // destroyed before it runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // positioning the map in the center and zooming the map for coordinates
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(mBuilder.build(), Utils.dpToPx(getContext(), 5)));
                    }
                }, 100);
            } else {
                // Only the item's first coordinate is shown, at zoom 14.
                LatLng latLng = new LatLng(Double.valueOf(historyItem.items.get(0).lat), Double.valueOf(historyItem.items.get(0).lng));

                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 14)));

                // The ruler drawable is scaled to a 15 dp square for the marker icon.
                Bitmap mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ruler_marker)).getBitmap();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mBitmap, Utils.dpToPx(getContext(), 15), Utils.dpToPx(getContext(), 15), true)));

                map.addMarker(markerOptions);
            }
        } else if (!historyItemCoords.isEmpty()) {
            // The whole result, or an item without coordinates. LatLngBounds.Builder.build throws
            // when nothing was included, so with no coordinate at all the camera stays where it is.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
                    for (HistoryItemCoord c: historyItemCoords) {
                        mBuilder.include(new LatLng(Double.valueOf(c.lat), Double.valueOf(c.lng)));
                    }

                    // positioning the map in the center and zooming the map for coordinates
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(mBuilder.build(), 10));
                }
            });
        }

        // sort coordinates by timestamp
        // newest is first, oldest is last.
        Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(final HistoryItemCoord object1, final HistoryItemCoord object2) {
                long time1 = object1.getTimestamp();
                long time2 = object2.getTimestamp();

                if (time2 > time1)
                    return 1;
                else if (time1 > time2)
                    return -1;

                return 0;
            }
        });


        List<GeoPoint> points = new ArrayList<>();

        // Orders oldest first, so the line runs in time order and equal timestamps sit next to
        // each other for the check below.
        Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(final HistoryItemCoord object1, final HistoryItemCoord object2) {
                // Compares explicitly instead of subtracting, because a long difference cast to
                // int could overflow and flip the sign.
                return object1.getTimestamp() == object2.getTimestamp() ?
                        0 : object1.getTimestamp() < object2.getTimestamp() ? -1 : 1;
            }
        });

        // A point is dropped when its timestamp equals the one before it, e.g. timestamps 10, 10,
        // 12 give two points.
        long previousCoordTime = historyItemCoords.isEmpty() ? 0 : historyItemCoords.get(0).getTimestamp();
        int loopId = 0;
        for (HistoryItemCoord item: historyItemCoords) {
            // The first coordinate is always kept; each later one is kept only when its timestamp
            // differs from its predecessor's.
            if (loopId == 0 || (loopId > 0 && previousCoordTime != item.getTimestamp())) {
                GeoPoint gp = new GeoPoint(Double.parseDouble(item.lat),
                        Double.parseDouble(item.lng));
                points.add(gp);
            }

            previousCoordTime = item.getTimestamp();
            loopId++;
        }

        // The presenter builds the line from these points and calls setPolylineOptions back.
        mHistoryMapPresenter.getPolylineOptions(points);
    }

    @Override
    public void setPolylineOptions(PolylineOptions options) {
        mPolylineOptions = options;

        // The line is drawn at once, while the markers come later as their images load.
        map.addPolyline(mPolylineOptions);

        prepareMarkers();
    }

    private void setMap() {
    }

    @DebugLog
    private void prepareMarkers() {
        mMarkers = new ArrayList<>();

        markersPrepared = 0;
        mTargets = new ArrayList<>();
        // Starting at 1 keeps a download that ends at once (for example from Picasso's cache) from
        // reaching zero mid-loop. With 3 images the count goes 1 to 4, the final call makes it 3,
        // and the last callback makes it 0. With no images, the final call takes it from 1 to 0
        // straight away.
        mDownloadsPending = 1;

        if (getContext() != null) {
            mMarkerSize = Utils.dpToPx(getContext(), 25);
        }

        // loop all items to prepare markers
        for (int i = 0; i < mGetHistoryResult.items.size(); i++) {
            final HistoryItem item = mGetHistoryResult.items.get(i);

            // Items with status 1 get no marker.
            if (item.status == 1) {
                continue;
            }

            Target target = new Target() {
                @DebugLog
                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                    // Any exception while building the marker, such as an item without
                    // coordinates, is printed, and the download still counts as ended.
                    try {
                        int srcWidth = bmp.getWidth();
                        int srcHeight = bmp.getHeight();

                        float wRatio = (float)mMarkerSize / srcWidth;
                        float hRatio = (float)mMarkerSize / srcHeight;

                        // With mMarkerSize 50 and a 100x200 bitmap: wRatio 0.5, hRatio 0.25, ratio
                        // 0.25, so the result is 25x50, fitting the box while keeping the aspect.
                        float ratio = Math.min(wRatio, hRatio);
                        int width   = (int)(srcWidth * ratio);
                        int height  = (int)(srcHeight * ratio);

                        // First scaled to a mMarkerSize square; the icon below scales that square
                        // to width by height.
                        Bitmap mResizedImage = Bitmap.createScaledBitmap(bmp, mMarkerSize, mMarkerSize, true);

                        MarkerOptions opt = new MarkerOptions();
                        // The marker sits at the item's first coordinate, parsed as float.
                        opt.position(new LatLng(Float.valueOf(item.items.get(0).lat), Float.valueOf(item.items.get(0).lng)));
                        opt.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mResizedImage, width, height, true)));
                        mMarkers.add(opt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    onDownloadEnded();
                }

                @DebugLog
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download still ends, so the pending count can reach zero.
                    onDownloadEnded();
                }

                @DebugLog
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Only items with a non-empty image URL get a download, and with it a marker.
            if (!item.getImageUrl(mGetHistoryResult.images).equals("")) {
                markersPrepared ++;
                mDownloadsPending ++;
                mTargets.add(target);
                Picasso.with(getContext()).load(item.getImageUrl(mGetHistoryResult.images)).into(target);
            }
        }
        // every download is started: the markers are added once the last of them has ended
        onDownloadEnded();
    }

    private void onDownloadEnded() {
        // Pre-decrement: only the call that brings the count to zero adds the markers.
        if (--mDownloadsPending == 0) {
            handlePreparedMarkers();
        }
    }

    @DebugLog
    private void handlePreparedMarkers() {
        // markersPrepared counts the downloads started; the mismatch is only logged and whatever is
        // in mMarkers is still added.
        if (markersPrepared != mMarkers.size()) {
            // A mismatch means some download failed or its marker could not be built.
            Log.d(TAG, "handlePreparedMarkers: "+"failed to download all markers!, markersPrepared="+
                    markersPrepared+", mMarkers.size()="+mMarkers.size());
        }

        // set downloaded markers to map
        for (MarkerOptions opt: mMarkers) {
            map.addMarker(opt);
        }

        Log.d(TAG, "onPostExecute: icons downloaded and added to map, total markers: "
                +mMarkers.size());
    }
}
