/*
 * Tests RankActivity against the ApiServer. open passes the category list as a JSON string in the
 * category extra and builds the screen, and tests then wait for cards to appear. Cards go into
 * three columns, today, week and total; cards counts them all and title reads one card's title by
 * column and row. The assertions pin down how categories are read, skipped and spread over the
 * columns, and that the screen's request threads end with it.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apiserver.ApiServer;

import com.cyrano.tvlauncher.vod.VodDetailsActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Loopback.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private RankActivity open(String categories) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        intent.putExtra("category", categories);
        return Robolectric.buildActivity(RankActivity.class, intent).setup().get();
    }

    private static int cards(RankActivity a) {
        // Total cards over the three columns, each card being one child view of its column.
        return ((LinearLayout) a.findViewById(R.id.ll_rank_today)).getChildCount()
                + ((LinearLayout) a.findViewById(R.id.ll_rank_week)).getChildCount()
                + ((LinearLayout) a.findViewById(R.id.ll_rank_total)).getChildCount();
    }

    private static String title(RankActivity a, int column, int row) {
        // Column indexes 0, 1 and 2 map to today, week and total in that order.
        int[] ids = {R.id.ll_rank_today, R.id.ll_rank_week, R.id.ll_rank_total};
        View card = ((LinearLayout) a.findViewById(ids[column])).getChildAt(row);
        return ((TextView) card.findViewById(R.id.tv_rank_title)).getText().toString();
    }

    @Test
    public void columnsFillRoundRobinInCategoryOrderAndACardOpensDetails() throws Exception {
        final RankActivity a = open("[{\"type_en\":\"Movie\",\"type_name\":\"电影\"},"
                + "{\"type_en\":\"tvplay\",\"type_name\":\"电视剧\"}]");
        Loopback.await(() -> cards(a) > 0);
        // movie gives 星河远航, 雾港疑云, 山海之间 (in any order); tvplay gives 山海之间 again and
        // 城南旧事录: the repeated link is shown once, under the earlier category.
        assertEquals(4, cards(a));
        // Round robin: the first three cards fill row 0 of the three columns, whatever order the
        // movie titles arrive in. The fourth card starts row 1 of the first column.
        assertEquals(new HashSet<>(Arrays.asList("星河远航", "雾港疑云", "山海之间")),
                new HashSet<>(Arrays.asList(title(a, 0, 0), title(a, 1, 0), title(a, 2, 0))));
        assertEquals("城南旧事录", title(a, 0, 1));
        // The second card in the today column is the tvplay title, and its actor line shows the
        // status.
        TextView status = ((LinearLayout) a.findViewById(R.id.ll_rank_today)).getChildAt(1)
                .findViewById(R.id.tv_rank_actor);
        assertEquals("已完结", status.getText().toString());

        ((LinearLayout) a.findViewById(R.id.ll_rank_today)).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VodDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Type names come out upper case in vodtype, so tvplay becomes TVPLAY.
        assertEquals("?ids=201", next.getStringExtra("nextlink"));
        assertEquals("TVPLAY", next.getStringExtra("vodtype"));
        // The status shown on the card is not passed on, so vodstate is empty.
        assertEquals("", next.getStringExtra("vodstate"));
    }

    @Test
    public void excludedAndRepeatedCategoriesAreSkipped() throws Exception {
        // Only two comic titles result. The live entry and the tvshow entry with this name add
        // nothing, and the two comic entries, which differ only in case, load one list.
        final RankActivity a = open("[{\"type_en\":\"live\",\"type_name\":\"直播\"},"
                + "{\"type_en\":\"comic\"},{\"type_en\":\"tvshow\",\"type_name\":\"首页推荐\"},"
                + "{\"type_en\":\"COMIC\",\"type_name\":\"动漫\"}]");
        Loopback.await(() -> cards(a) > 0);
        assertEquals(2, cards(a));
        assertEquals(new HashSet<>(Arrays.asList("小狐狸的森林", "机甲少年")),
                new HashSet<>(Arrays.asList(title(a, 0, 0), title(a, 1, 0))));
    }

    @Test
    public void unreadableCategoriesFallBackToTheFourBuiltIn() throws Exception {
        // Text that is not JSON makes the screen use its built-in categories, movie, tvplay,
        // tvshow and comic. They give 3 + 1 + 2 + 2 = 8 cards.
        final RankActivity a = open("not json");
        Loopback.await(() -> cards(a) >= 8);
        // movie 3, tvplay 1 new, tvshow 2, comic 2; the live title is never asked for
        assertEquals(8, cards(a));
        // Round robin over eight cards: cards 1 to 3 form row 0, and card 4, the new tvplay title,
        // starts row 1 in column 0. The two tvshow titles take row 1 in columns 1 and 2, and the
        // two comic titles fill row 2 in columns 0 and 1.
        assertEquals("城南旧事录", title(a, 0, 1));
        assertEquals(new HashSet<>(Arrays.asList("周末歌会", "厨房大冒险")),
                new HashSet<>(Arrays.asList(title(a, 1, 1), title(a, 2, 1))));
        assertEquals(new HashSet<>(Arrays.asList("小狐狸的森林", "机甲少年")),
                new HashSet<>(Arrays.asList(title(a, 0, 2), title(a, 1, 2))));
    }

    @Test
    public void noTitlesShowTheEmptyText() throws Exception {
        // The server has no titles for this category, so all columns stay empty and the no-data
        // text is shown instead.
        final RankActivity a = open("[{\"type_en\":\"sports\",\"type_name\":\"体育\"}]");
        final TextView empty = a.findViewById(R.id.tv_rank_no_data);
        Loopback.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无排行榜数据", empty.getText().toString());
        assertEquals(0, cards(a));
    }

    @Test
    public void closingTheScreenEndsItsRequestThreads() throws Exception {
        // Counted first, so queues that are already alive do not affect the comparison.
        long before = Loopback.volleyThreads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        intent.putExtra("category", "[{\"type_en\":\"comic\",\"type_name\":\"动漫\"}]");
        ActivityController<RankActivity> screen = Robolectric.buildActivity(RankActivity.class, intent).setup();
        Loopback.await(() -> cards(screen.get()) > 0);
        assertTrue(Loopback.volleyThreads() > before);
        // Destroying the screen must stop its queue, and the await times out if the thread count
        // never drops back.
        screen.pause().stop().destroy();
        Loopback.await(() -> Loopback.volleyThreads() == before);
    }
}
