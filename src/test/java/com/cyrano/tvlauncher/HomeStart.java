/*
 * Runs the app's start as a single test so the result can be looked at. It starts an ApiServer,
 * prints the address that start returns, and lets configure point the app at it. It then builds
 * HomeActivity and waits until the first card and the left panel's tags are filled. Finally it
 * prints the cards that have a title, the left panel, the intro and the clock, and stops the
 * server in finally even if the wait times out.
 */
package com.cyrano.tvlauncher;

import static com.cyrano.tvlauncher.HomeActivityTest.text;

import android.content.Context;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (see the README): the replacement server on loopback, the settings that
 * point the app at it, then HomeActivity as the host starts it, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiServer server = new ApiServer();
        System.out.println("API server replacement at " + server.start());
        server.configure(app);
        try {
            final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
            Loopback.await(() -> text(home, "tv_re_0").length() > 0 && text(home, "tv_left_tags").length() > 0);
            System.out.println("Home screen:");
            // Stops at eight cards or at the first card id the layout lacks, since getIdentifier
            // gives 0 for a name with no resource.
            for (int k = 0; k < 8 && home.getResources().getIdentifier("tv_re_" + k, "id", home.getPackageName()) != 0; k++) {
                String title = text(home, "tv_re_" + k);
                if (!title.isEmpty()) {
                    System.out.println("  card " + k + ": " + title);
                }
            }
            System.out.println("  left panel: " + text(home, "tv_left_title") + " | " + text(home, "tv_left_score")
                    + " | " + text(home, "tv_left_tags"));
            System.out.println("  intro: " + text(home, "tv_left_intro"));
            System.out.println("  clock: " + text(home, "tv_right_time") + " " + text(home, "tv_right_date"));
        } finally {
            server.stop();
        }
    }
}
