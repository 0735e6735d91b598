/*
 * Runs the TV station picker against the ApiServer started through Loopback, with one station,
 * CCTV-5 in slot 0, already saved in CollectStore. Each test waits until the grid's adapter has
 * been filled from the server's station list. It then checks which stations are offered, what a
 * click saves with and without isUpdate, and that a reused item view keeps the logo of the station
 * it now shows when an older image request finishes. Every test clears the store's singleton,
 * starts its own server and stops it afterwards.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.db.CollectStore;
import apiserver.ApiServer;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cyrano.tvlauncher.application.ImageLoaderProvider;
import com.cyrano.tvlauncher.dao.bean.TVSCollect;
import com.cyrano.tvlauncher.domain.TVStationInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvStationActivityTest {
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // CollectStore keeps the first test's database: start each test on this one's
        Field instance = CollectStore.class.getDeclaredField("instance");
        // The field name "instance" must stay in step with CollectStore, or getDeclaredField
        // throws NoSuchFieldException and every test fails in setup.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The server is kept so that stopServer can shut it down after each test.
        server = Loopback.start(app);
        TVSCollect collected = new TVSCollect();
        collected.setChannelname("CCTV-5");
        collected.setChannelpic("cctv5.png");
        collected.setTvindex(0);
        // Slot 0 is now taken by CCTV-5.
        CollectStore.getInstance(app).save(collected);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Passes the slot index and the isUpdate flag as extras and drives the activity through
     * Robolectric's full setup lifecycle.
     */
    private TvStationActivity open(int index, boolean update) {
        Intent intent = new Intent(app, TvStationActivity.class).putExtra("index", index).putExtra("isUpdate", update);
        final TvStationActivity a = Robolectric.buildActivity(TvStationActivity.class, intent).setup().get();
        return a;
    }

    private static String station(ListAdapter adapter, int position) {
        return ((TVStationInfo) adapter.getItem(position)).getChannelname();
    }

    @Test
    public void theGridShowsTheStationsNotCollectedAndAClickSavesTheSlot() throws Exception {
        TvStationActivity a = open(1, false);
        final GridView grid = a.findViewById(R.id.tvstation_gv);
        Loopback.await(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        // Three stations are offered, and the already saved CCTV-5 is not among them.
        assertEquals(3, adapter.getCount());
        assertEquals("CCTV-1", station(adapter, 0));
        assertEquals("湖南卫视", station(adapter, 1));
        assertEquals("浙江卫视", station(adapter, 2));

        // Clicking position 1 (湖南卫视) with isUpdate false adds a record for slot 1 and finishes the
        // activity.
        grid.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        List<TVSCollect> all = CollectStore.getInstance(app).findAll();
        assertEquals(2, all.size());
        assertEquals("湖南卫视", all.get(1).getChannelname());
        assertEquals(1, all.get(1).getTvindex());
        // The server builds the picture URL by prefixing its base URL, whose port changes from run
        // to run, so only the ending is checked.
        assertTrue(all.get(1).getChannelpic().endsWith("/poster/hunan.png"));
    }

    @Test
    public void withIsUpdateTheSlotOfTheIndexIsReplaced() throws Exception {
        // With isUpdate true, index 0 names the slot that CCTV-5 already holds.
        TvStationActivity a = open(0, true);
        final GridView grid = a.findViewById(R.id.tvstation_gv);
        Loopback.await(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        List<TVSCollect> all = CollectStore.getInstance(app).findAll();
        // There is still one record: CCTV-1 replaced CCTV-5 in slot 0 instead of being appended.
        assertEquals(1, all.size());
        assertEquals("CCTV-1", all.get(0).getChannelname());
        assertEquals(0, all.get(0).getTvindex());
    }

    /**
     * Gives null when the logo has no drawable or a drawable that is not a BitmapDrawable.
     */
    private static Bitmap logo(View item) {
        ImageView logo = item.findViewById(R.id.tvs_item_img_iv);
        return logo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) logo.getDrawable()).getBitmap() : null;
    }

    @Test
    public void aReusedViewKeepsItsNewStationsLogoWhenTheOldRequestEnds() throws Exception {
        Intent intent = new Intent(app, TvStationActivity.class);
        // created only: the grid lays out no views of its own, so no logo is asked for yet
        TvStationActivity a = Robolectric.buildActivity(TvStationActivity.class, intent).create().get();
        final GridView grid = a.findViewById(R.id.tvstation_gv);
        Loopback.await(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        // Asking the adapter for position 1 directly starts the request for 湖南卫视's logo.
        final View hunan = adapter.getView(1, null, grid);
        Loopback.await(() -> {
            // Volley's ImageLoader delivers responses on the main thread, so the main looper is
            // idled 100 ms on each poll to let them arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo(hunan) != null;
        });

        // CCTV-1's logo is still loading when its view is reused for 湖南卫视, whose logo is cached
        View reused = adapter.getView(0, null, grid);
        // Passing the view back as convertView must return the same view, now bound to 湖南卫视 while
        // CCTV-1's request is still pending.
        assertSame(reused, adapter.getView(1, reused, grid));
        // 湖南卫视's logo is already cached, so it is set at once.
        assertSame(logo(hunan), logo(reused));
        final Bitmap[] cctv1 = new Bitmap[1];
        // A second request for CCTV-1's URL only signals when that image has arrived. Volley's
        // ImageLoader serves both requests for one URL from a single fetch, so the reused view's
        // old request has finished by then too.
        ImageLoaderProvider.getImageLoader().get(((TVStationInfo) adapter.getItem(0)).getChannelpic(),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        cctv1[0] = response.getBitmap();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        Loopback.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cctv1[0] != null;
        });
        // The late CCTV-1 response must not have overwritten the logo of the view that now shows
        // 湖南卫视.
        assertSame(logo(hunan), logo(reused));
    }
}
