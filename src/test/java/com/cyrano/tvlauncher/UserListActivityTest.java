/*
 * Tests the user's album lists, chosen by the list_type extra: 0 for follow, 1 for favourites, 2
 * for history. An AlbumStore is seeded for the signed-in user lin, and for another user whose
 * album must never show. The tests check that each type shows only its own albums, newest first,
 * with a count. They also cover the empty state, that both a click and the D-pad centre key open
 * VodDetailsActivity with the album's link, type and state, and when the VIP label is shown.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.store.AlbumStore;

import com.cyrano.tvlauncher.vod.VodDetailsActivity;
import com.cyrano.tvlauncher.vod.db.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
    private Context app;

    @Before
    public void saveAlbums() {
        app = RuntimeEnvironment.getApplication();
        // The user name is written to the cyrano preferences before any list opens, and commit
        // stores it at once.
        app.getSharedPreferences("cyrano", 0).edit().putString("userName", "lin").commit();
        AlbumStore store = new AlbumStore(app, "lin");
        store.saveAlbum(album("1", "追剧一", 0));
        store.saveAlbum(album("2", "收藏一", 1));
        store.saveAlbum(album("3", "收藏二", 1));
        store.saveAlbum(album("4", "看过一", 2));
        // A type 1 album under another user must not be counted or shown in lin's favourites.
        new AlbumStore(app, "other").saveAlbum(album("5", "别人的收藏", 1));
    }

    /**
     * The time is set to the id, and the expected order puts album 3 ahead of album 2.
     */
    private static Album album(String id, String title, int type) {
        Album a = new Album();
        a.setAlbumId(id);
        a.setAlbumTitle(title);
        a.setAlbumType("TVPLAY");
        // This state text comes back later as the vodstate extra, for example 更新至2集 for id 2.
        a.setAlbumState("更新至" + id + "集");
        a.setNextLink("?ids=" + id);
        a.setTypeId(type);
        a.setTime(id);
        return a;
    }

    private UserListActivity open(int type) {
        Intent intent = new Intent(app, UserListActivity.class).putExtra("list_type", type);
        return Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
    }

    private static String name(GridView grid, int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.video_name)).getText().toString();
    }

    @Test
    public void eachListTypeShowsItsOwnAlbumsNewestFirst() {
        UserListActivity favourites = open(1);
        GridView grid = favourites.findViewById(R.id.grid_list);
        // The count is 2 because the other user's favourite is left out.
        assertEquals("2 部", ((TextView) favourites.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("收藏二", name(grid, 0));
        assertEquals("收藏一", name(grid, 1));

        GridView follow = open(0).findViewById(R.id.grid_list);
        assertEquals(1, follow.getAdapter().getCount());
        assertEquals("追剧一", name(follow, 0));
        assertEquals("看过一", name((GridView) open(2).findViewById(R.id.grid_list), 0));
    }

    @Test
    public void anEmptyListShowsItsMessage() {
        // Deleting album 4, type 2, removes lin's only history entry before the activity opens.
        new AlbumStore(app, "lin").deleteAlbum("4", "TVPLAY", 2);
        UserListActivity history = open(2);
        TextView empty = history.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.No_record), empty.getText().toString());
        assertEquals("0 部", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
        // The grid is hidden while the empty message shows.
        assertEquals(View.GONE, history.findViewById(R.id.grid_list).getVisibility());
    }

    @Test
    public void aClickAndTheCentreKeyOpenDetails() {
        UserListActivity a = open(1);
        GridView grid = a.findViewById(R.id.grid_list);
        // Newest first means position 1 is 收藏一, which has id 2.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VodDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("?ids=2", next.getStringExtra("nextlink"));
        assertEquals("TVPLAY", next.getStringExtra("vodtype"));
        assertEquals("更新至2集", next.getStringExtra("vodstate"));

        grid.requestFocus();
        grid.setSelection(0);
        // Position 0 is 收藏二 (id 3), so the centre key must open its details.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("?ids=3", shadowOf(a).getNextStartedActivity().getStringExtra("nextlink"));
    }

    @Test
    public void theVipLabelShowsOnlyToUsersWhoseVipHasPassed() {
        // vip is stored as text holding seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        // A value one minute in the past must show the label.
        app.getSharedPreferences("cyrano", 0).edit().putString("vip", String.valueOf(now - 60)).commit();
        GridView grid = open(1).findViewById(R.id.grid_list);
        View label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_vip_label);
        assertEquals(View.VISIBLE, label.getVisibility());

        app.getSharedPreferences("cyrano", 0).edit().putString("vip", String.valueOf(now + 3600)).commit();
        // A fresh view from the same adapter must reflect the rewritten preference: a time one
        // hour ahead hides the label.
        label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_vip_label);
        assertEquals(View.GONE, label.getVisibility());
    }
}
