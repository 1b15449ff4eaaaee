/*
 * Drives HistoryDetailsActivity under Robolectric with the sample history loaded by Gson. The
 * tests click its buttons and list rows, then advance the main looper so that fragment commits,
 * posted map callbacks and delayed drawing run. The map fragment's GoogleMap keeps the polylines,
 * markers and camera updates it receives in public lists, which the tests read back. The helpers
 * start the activity, idle the looper, find the shown fragment, fetch that map and fetch a
 * laid-out row.
 */
package com.aldevio.android.history.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.android.R;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.fragment_map.HistoryMapFragment;
import com.aldevio.android.history.fragment_route.HistoryDetailFragment;
import com.aldevio.android.models.HistoryItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Each job through the activity, started as its host starts it, on the sample history.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivityTest {

    /**
     * The sample, its stops' image (status 2) served from a file.
     */
    static GetHistoryResult sample() {
        GetHistoryResult result = new Gson().fromJson(new InputStreamReader(
                HistoryDetailsActivityTest.class.getResourceAsStream("/sample_history.json")), GetHistoryResult.class);
        // The JSON's image map is replaced, not merged, so only status 2 has a URL, a local file
        // URI; the map test later requires every marker icon to have a non-zero width.
        result.images = new HashMap<>();
        result.images.put("2", new File("src/main/res/drawable/ruler_marker.png").toURI().toString());
        return result;
    }

    static HistoryDetailsActivity start(GetHistoryResult result) {
        Intent intent = new Intent();
        // With no result the intent carries no "get_history_result" extra, which the error test
        // relies on.
        if (result != null) {
            intent.putExtra("get_history_result", result);
        }
        // setup() takes the activity through create, start, resume and visible; with no saved
        // state, onCreate shows the route list first.
        return Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        // Runs every main-looper task due within ms of virtual time; the tests call it after each
        // click so that commits, posts and delayed work take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Fragment shown(HistoryDetailsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The stand-in map of the shown map fragment, once its presenter has drawn. */
    static GoogleMap map(HistoryDetailsActivity activity) {
        // First waits past the presenter's drawing delay. getMapAsync then posts its callback,
        // which idle(0) runs, and the one-element array lets the anonymous callback hand the map
        // out.
        idle(600);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown(activity).getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        idle(0);
        return map[0];
    }

    static View row(HistoryDetailsActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so an
        // off-screen position ends in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void assertAt(double lat, double lng, LatLng point) {
        // Compares within 1e-5 degrees, since doubles read from the sample need not equal the
        // written decimals exactly.
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }

    @Test
    public void routeListShowsOneRowAnItemAndATapOpensItsMap() {
        GetHistoryResult result = sample();
        HistoryDetailsActivity activity = start(result);
        RecyclerView list = activity.findViewById(R.id.list_device);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Stopped", ((TextView) row(activity, R.id.list_device, 1).findViewById(R.id.text_view_hint)).getText());

        row(activity, R.id.list_device, 2).performClick();
        idle(0);
        assertTrue(shown(activity) instanceof HistoryMapFragment);
        // HistoryItem has no equals, so the passed item is matched by its first point's time.
        assertEquals(result.items.get(2).items.get(0).raw_time,
                ((HistoryItem) shown(activity).getArguments().getSerializable("0")).items.get(0).raw_time);
    }

    @Test
    public void statisticsListEveryPointAndATapShowsItsDialog() {
        HistoryDetailsActivity activity = start(sample());
        activity.findViewById(R.id.button_statistics).performClick();
        idle(0);
        RecyclerView list = activity.findViewById(R.id.list_item);
        // Nine rows: one for each point of all route items together, not one for each item.
        assertEquals(9, list.getAdapter().getItemCount());

        // row 2 is the last point of the first item
        row(activity, R.id.list_item, 2).performClick();
        idle(0);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item");
        View view = dialog.getView();
        assertEquals("2024-05-10 08:20:00", ((TextView) view.findViewById(R.id.text_view_time_value)).getText().toString());
        assertEquals("38.0", ((TextView) view.findViewById(R.id.text_view_altitude_value)).getText().toString());
        assertEquals("12.5", ((TextView) view.findViewById(R.id.text_view_speed_value)).getText().toString());
        LinearLayout names = view.findViewById(R.id.layout_linear_names);
        LinearLayout values = view.findViewById(R.id.layout_linear_values);
        assertEquals(2, names.getChildCount());
        assertEquals("2 Sensor", ((TextView) names.getChildAt(1)).getText().toString());
        assertEquals("1,225", ((TextView) values.getChildAt(1)).getText().toString());

        view.findViewById(R.id.button_close).performClick();
        idle(0);
        // Closing must remove the dialog from the fragment manager, not merely hide it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("item"));
    }

    @Test
    public void mapOfTheResultDrawsTheRouteOldestFirstTheCameraAndAMarkerAStop() throws InterruptedException {
        HistoryDetailsActivity activity = start(sample());
        activity.findViewById(R.id.button_map).performClick();
        idle(0);
        GoogleMap map = map(activity);

        List<LatLng> route = map.polylines.get(0).getPoints();
        // nine points, the stop's first one dropped: its time repeats the drive's last one
        assertEquals(8, route.size());
        // Index 0 is the stop's point, south of the first item's own box checked in the next test,
        // so the route is ordered by time rather than by item.
        assertAt(52.5190, 13.4040, route.get(0));
        assertAt(52.5200, 13.4050, route.get(2));
        assertAt(52.5400, 13.4400, route.get(4));
        assertAt(52.5410, 13.4410, route.get(5));
        assertAt(52.5600, 13.4700, route.get(7));
        CameraUpdate camera = map.cameraUpdates.get(0);
        // The bounds are the smallest box around all eight points: southwest from the minimum
        // latitude and longitude, here the first point; northeast from the maximum, the last
        // point.
        assertAt(52.5190, 13.4040, camera.bounds.southwest);
        assertAt(52.5600, 13.4700, camera.bounds.northeast);

        // the last item is a drive: the markers of both stops are still drawn, once each
        long end = System.currentTimeMillis() + 10000;
        // Waits at most ten real seconds for two markers, idling the looper and sleeping so that
        // work off the main thread can progress.
        while (map.markers.size() < 2 && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(10);
        }
        // Extra looper time lets any late duplicate marker arrive, so the count of exactly two
        // checks that each stop is drawn once.
        idle(1000);
        List<Double> latitudes = new ArrayList<>();
        for (MarkerOptions marker : map.markers) {
            latitudes.add(marker.getPosition().latitude);
            assertTrue(marker.getIcon().bitmap.getWidth() > 0);
        }
        // Sorted so that the check doesn't depend on the order in which markers were added.
        Collections.sort(latitudes);
        assertEquals(2, latitudes.size());
        assertEquals(52.5190, latitudes.get(0), 1e-5);
        assertEquals(52.5410, latitudes.get(1), 1e-5);
    }

    @Test
    public void mapOfADriveDrawsItsRouteAndOfAStopTheRulerMarker() {
        HistoryDetailsActivity activity = start(sample());
        row(activity, R.id.list_device, 0).performClick();
        idle(200);
        GoogleMap map = map(activity);
        // the drive's own route, then the whole route
        assertEquals(3, map.polylines.get(0).getPoints().size());
        assertEquals(8, map.polylines.get(1).getPoints().size());
        idle(200);
        CameraUpdate camera = map.cameraUpdates.get(0);
        assertAt(52.5200, 13.4050, camera.bounds.southwest);
        assertAt(52.5400, 13.4400, camera.bounds.northeast);

        // Back pops the entry that displayMap added, returning to the route list whose rows are
        // tapped next.
        activity.onBackPressed();
        idle(0);
        row(activity, R.id.list_device, 1).performClick();
        idle(0);
        map = map(activity);
        // For the stop only the whole-route polyline is drawn, and the camera move is a position,
        // zoom 14 on the stop's point, not bounds.
        assertEquals(1, map.polylines.size());
        camera = map.cameraUpdates.get(0);
        assertEquals(14, camera.position.zoom, 0);
        assertAt(52.5190, 13.4040, camera.position.target);
        assertAt(52.5190, 13.4040, map.markers.get(0).getPosition());

        // left before its delay ends, the map draws nothing and the route list shows no progress
        activity.onBackPressed();
        idle(0);
        row(activity, R.id.list_device, 0).performClick();
        idle(0);
        activity.onBackPressed();
        // 600 ms covers the drawing delay that map() also waits out, so a draw after leaving would
        // have happened by now, and progress must already be hidden.
        idle(600);
        assertTrue(shown(activity) instanceof HistoryDetailFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void mapOfAResultWithoutCoordinatesDrawsAnEmptyRoute() {
        GetHistoryResult result = sample();
        for (HistoryItem item : result.items) {
            // Each item keeps its status but loses its points, so the rows stay while the route
            // has nothing to draw.
            item.items.clear();
        }
        HistoryDetailsActivity activity = start(result);
        row(activity, R.id.list_device, 1).performClick();
        idle(0);
        GoogleMap map = map(activity);
        assertEquals(0, map.polylines.get(0).getPoints().size());
        // LatLngBounds.Builder.build throws with no included points, so an empty route must not
        // move the camera.
        assertTrue(map.cameraUpdates.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void progressShowsUntilTheMapIsDrawn() {
        HistoryDetailsActivity activity = start(sample());
        View progress = activity.findViewById(R.id.progress);
        assertEquals(View.GONE, progress.getVisibility());
        activity.findViewById(R.id.button_map).performClick();
        idle(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(600);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void withoutAResultEachScreenShowsTheError() {
        HistoryDetailsActivity activity = start(null);
        String error = activity.getString(R.string.errorHappened);
        // The route list that onCreate shows reports the error as a toast and shows its empty
        // layout.
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty_data).getVisibility());

        activity.findViewById(R.id.button_map).performClick();
        idle(0);
        assertTrue(activity.isFinishing());

        activity = start(null);
        // Cleared after start so that the toast checked next is the statistics screen's, not the
        // route list's from onCreate.
        ShadowToast.reset();
        activity.findViewById(R.id.button_statistics).performClick();
        idle(0);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
