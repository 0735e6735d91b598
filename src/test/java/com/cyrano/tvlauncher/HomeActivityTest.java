/*
 * Drives HomeActivity under Robolectric against the ApiServer that Loopback.start runs and points
 * the app at. Each test opens the screen with open, which waits until the first card and the left
 * panel's intro are filled. It then reads views by resource name through view and text, clicks or
 * focuses them, and waits with Loopback.await for the Volley replies that follow. setUp stores
 * interface style 2 before any activity is built, so the style-3 tests overwrite it before
 * building theirs. Login state lives in the shared preferences that loginAs writes.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.image.AppPrefs;
import app.store.AlbumStore;
import apiserver.ApiServer;

import com.cyrano.tvlauncher.vod.VodDetailsActivity;
import com.cyrano.tvlauncher.vod.db.Album;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Titles in the server's list order. Card k is expected to show TOP.get(k) in style 2, and
     * autoplay steps through this order, wrapping after the eighth.
     */
    private static final List<String> TOP = Arrays.asList("星河远航", "雾港疑云", "山海之间", "城南旧事录", "周末歌会",
            "小狐狸的森林", "机甲少年", "厨房大冒险");
    private ApiServer server;
    private Context app;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Loopback.start(app);
        // Stored before the activity is created, so the home screen builds its style-2 layout.
        AppPrefs.saveInt(app, "Interface_Style", 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeActivity open() throws Exception {
        // setup runs the activity through create, start, resume and visible. The controller is
        // kept so a test can later pause and resume the same screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity a = home.get();
        Loopback.await(() -> text(a, "tv_re_0").length() > 0 && text(a, "tv_left_intro").length() > 0);
        return a;
    }

    private static View view(HomeActivity a, String name) {
        // Ids are looked up by name at run time. text treats a missing view as empty, so await
        // conditions can poll before the view has anything to show.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    static String text(HomeActivity a, String name) {
        View v = view(a, name);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Whether the home fragment's detail request for the left panel has been answered. */
    private static boolean introAnswered(HomeActivity a) {
        try {
            // Reads the first fragment's private introRequest field by reflection, and a null
            // value counts as answered. A missing field fails the test at once through
            // AssertionError instead of waiting for the timeout.
            Object fragment = a.getSupportFragmentManager().getFragments().get(0);
            Field request = fragment.getClass().getDeclaredField("introRequest");
            request.setAccessible(true);
            return request.get(fragment) == null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void loginAs(Context app, String token) {
        // commit writes synchronously, so the next activity built sees the login. A user name plus
        // a token is what these tests treat as logged in.
        app.getSharedPreferences("cyrano", 0).edit().putString("userName", "lin").putString("ckinfo", token)
                .commit();
    }

    @Test
    public void theCardsShowTheServersList() throws Exception {
        final HomeActivity a = open();
        // In style 2 only the first six cards are checked against the list.
        for (int k = 0; k < 6; k++) {
            assertEquals(TOP.get(k), text(a, "tv_re_" + k));
        }
        assertEquals("星河远航", text(a, "tv_left_title"));
        // The clock shows hours and minutes as two digits each, for example 09:05.
        assertTrue(text(a, "tv_right_time").matches("\\d\\d:\\d\\d"));
        // each card's detail sets its score, episode state and, for a user who is no VIP, its label
        Loopback.await(() -> text(a, "tv_state_3").length() > 0 && text(a, "tv_state_2").length() > 0);
        // Card 3 and card 2 show their episode states in different forms. Card 2 also gets its
        // score and, since no user is logged in, the VIP label.
        assertEquals("24集全", text(a, "tv_state_3"));
        assertEquals("更新至第12集", text(a, "tv_state_2"));
        assertEquals("9.1", text(a, "tv_score_2"));
        assertEquals("VIP", text(a, "tv_vip_2"));
    }

    @Test
    public void autoplayMovesToTheNextCardEveryTenSeconds() throws Exception {
        HomeActivity a = open();
        // Starts from whatever card the left panel shows, so the test holds whichever card the
        // screen begins with.
        int index = TOP.indexOf(text(a, "tv_left_title"));
        for (int tick = 1; tick <= 2; tick++) {
            // Ten seconds of looper time is one autoplay step. From index 0, tick 1 expects
            // TOP.get(1) and tick 2 expects TOP.get(2); from index 7, tick 1 wraps to TOP.get(0).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(TOP.get((index + tick) % TOP.size()), text(a, "tv_left_title"));
            // the step's detail request goes out after 200 ms; its reply must land before the
            // next step, as it does in real time, or it would set the title back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Loopback.await(() -> introAnswered(a));
        }
    }

    @Test
    public void afterAnotherScreenTheDetailRequestsRunAgain() throws Exception {
        final HomeActivity a = open();
        // Takes the same screen away and back. The await times out if the detail request made on
        // return is never answered.
        home.pause().stop().start().resume();
        Loopback.await(() -> introAnswered(a));
    }

    @Test
    public void focusingACardFillsTheLeftPanelFromTheDetail() throws Exception {
        final HomeActivity a = open();
        // Focus, not a click, fills the left panel. The third card's detail supplies the title,
        // the score with its suffix, and the tags joined as year | region | genres.
        view(a, "iv_re_2").requestFocus();
        Loopback.await(() -> text(a, "tv_left_tags").contains("剧情"));
        assertEquals("山海之间", text(a, "tv_left_title"));
        assertEquals("9.1分", text(a, "tv_left_score"));
        assertEquals("2024 | 中国 | 剧情,家庭", text(a, "tv_left_tags"));
        assertEquals(View.VISIBLE, view(a, "iv_focus_frame").getVisibility());
    }

    @Test
    public void aShortIntroIsReplacedByTheTitleSearch() throws Exception {
        final HomeActivity a = open();
        view(a, "iv_re_1").requestFocus();
        // Matches only the start of the text that replaces the card's short intro, which is found
        // through a search on the card's title.
        Loopback.await(() -> text(a, "tv_left_intro").startsWith("雾港码头的一桩旧案，在二十年后"));
        assertEquals("雾港疑云", text(a, "tv_left_title"));
    }

    @Test
    public void playWithNoUserOpensDetailsAtOnce() throws Exception {
        HomeActivity a = open();
        // With no login the click starts details at once, so the started activity is read without
        // waiting.
        view(a, "btn_home_play").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VodDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("?ids=101", next.getStringExtra("nextlink"));
        assertEquals("MOVIE", next.getStringExtra("vodtype"));
    }

    @Test
    public void playWithAUserGoesThroughTheMotionCall() throws Exception {
        loginAs(app, "tok-lin-0001");
        final HomeActivity a = open();
        // Counted before the click, so the later check shows that the call started no new
        // NetworkDispatcher threads.
        long threads = Loopback.volleyThreads();
        view(a, "btn_home_play").performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the list of started activities.
        Loopback.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(VodDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("?ids=101", next[0].getStringExtra("nextlink"));
        // the server's account is no paid VIP: its expiry is stored and has passed
        assertEquals("1700000000", app.getSharedPreferences("cyrano", 0).getString("vip", null));
        assertFalse(AppPrefs.isVip(app));
        // the call goes through the screen's own queue: no new request threads
        assertEquals(threads, Loopback.volleyThreads());
    }

    @Test
    public void anUnknownTokenClearsTheLoginAndOpensTheUserScreen() throws Exception {
        loginAs(app, "tok-unknown");
        final HomeActivity a = open();
        view(a, "btn_home_play").performClick();
        final Intent[] next = new Intent[1];
        Loopback.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(UserActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(app.getSharedPreferences("cyrano", 0).getString("userName", null));
        // The toast uses a custom view whose second child holds the message text.
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.disconnect), ((TextView) toast.getChildAt(1)).getText().toString());
    }

    @Test
    public void collectNeedsALoginThenToggles() throws Exception {
        HomeActivity a = open();
        view(a, "btn_home_collect").performClick();
        // Idled so the click's work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        loginAs(app, "tok-lin-0001");
        // A new screen is opened so that it reads the login written after the first screen was
        // built.
        a = open();
        TextView collect = (TextView) view(a, "btn_home_collect");
        collect.performClick();
        AlbumStore store = new AlbumStore(app, "lin");
        // Read straight after the click with no await, so the store is expected to be written
        // before performClick returns.
        assertTrue(store.isAlbumSaved("101", 1));
        assertEquals("已收藏", collect.getText().toString());
        assertEquals("星河远航", store.queryAlbums(1).get(0).getAlbumTitle());
        collect.performClick();
        assertFalse(store.isAlbumSaved("101", 1));
        assertEquals("收藏", collect.getText().toString());
    }

    @Test
    public void continueOpensTheLatestHistoryEntry() throws Exception {
        loginAs(app, "tok-lin-0001");
        AlbumStore store = new AlbumStore(app, "lin");
        // Two history entries are saved in order, 201 and then 401. The continue button should
        // open the later one, 401.
        for (String id : new String[] {"201", "401"}) {
            Album album = new Album();
            album.setAlbumId(id);
            album.setAlbumTitle("title " + id);
            album.setAlbumType("TVPLAY");
            album.setNextLink("?ids=" + id);
            album.setTypeId(2);
            store.saveAlbum(album);
        }
        HomeActivity a = open();
        // The label ends in "title...", so the album title is shortened on the button.
        assertEquals("继续: title...", text(a, "btn_home_continue"));
        view(a, "btn_home_continue").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("?ids=401", next.getStringExtra("nextlink"));
        assertEquals("TVPLAY", next.getStringExtra("vodtype"));
    }

    @Test
    public void styleThreeFillsTheBannerAndTheVerticalCovers() throws Exception {
        // Overrides the style stored in setUp, before the activity is built.
        AppPrefs.saveInt(app, "Interface_Style", 3);
        final HomeActivity a = Robolectric.setupActivity(HomeActivity.class);
        // Waits for the last of the eight cards and for the series section to get its children,
        // both of which come from replies.
        Loopback.await(() -> text(a, "tv_re_7").length() > 0
                && ((ViewGroup) view(a, "tv_series_section")).getChildCount() > 0);
        assertEquals("星河远航", text(a, "tv_re_0"));
        assertEquals("雾港疑云", text(a, "tv_re_1"));
        // Cards 2 to 7 hold titles from the list in an order the test does not fix, so only
        // membership is checked. The assertion message is the title found.
        for (int k = 2; k < 8; k++) {
            assertTrue(text(a, "tv_re_" + k), TOP.contains(text(a, "tv_re_" + k)));
        }
        assertEquals(2, ((ViewGroup) view(a, "tv_series_section")).getChildCount());

        view(a, "iv_re_2").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VodDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The started intent's title must match the clicked card's own text, whatever title that
        // card received.
        assertEquals(text(a, "tv_re_2"), next.getStringExtra("title"));
    }

    @Test
    public void theSecondBannerCardBeforeTheListLoadsOpensNothing() throws Exception {
        AppPrefs.saveInt(app, "Interface_Style", 3);
        // With the server stopped first, the list never arrives. The second banner card then has
        // no item behind it, and a click starts nothing.
        server.stop();
        HomeActivity a = Robolectric.setupActivity(HomeActivity.class);
        view(a, "iv_re_1").performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
