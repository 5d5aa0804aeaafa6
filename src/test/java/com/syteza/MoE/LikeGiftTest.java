/*
 * Checks the Facebook likes gift screen against the shared server. With 150 likes, the first tier
 * can be claimed once and the second shows as not reached; with no likes, every row shows the
 * likes error.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alnelor.gamecenter.fbgift.FacebookGiftActivity;
import com.alnelor.gamecenter.utils.ResUtil;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class LikeGiftTest extends AppTestBase {
    private ListView list;

    /**
     * The server outlives each test, so likes and every tier's reward status are reset here under
     * its lock; 150 reaches the first tier but not the second.
     */
    @Before
    public void resetLikes() {
        synchronized (server) {
            server.likes = 150;
            for (GameServer.Tier tier : server.tiers) {
                tier.sendRewardStatus = 0;
            }
        }
    }

    private void open() throws Exception {
        ArabSDK game = launchGame();
        game.facebookAPILink();
        FacebookGiftActivity screen = next(game);
        // The gift list is the first child of the content view, not found by id.
        list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only after the gift data arrives, so rows are read only after this
        // wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    /**
     * getView with no view to reuse builds a new row on each call, so it shows the adapter's
     * current state; the wait in the claim test relies on that.
     */
    private Button button(int row) {
        return (Button) list.getAdapter().getView(row, null, list).findViewById(ResUtil.getId(list.getContext(), "img_like_reach"));
    }

    private static String text(String resName) {
        return ResUtil.getString(RuntimeEnvironment.getApplication(), resName);
    }

    @Test
    public void aReachedTierIsClaimedOnceAndAnUnreachedOneWaits() throws Exception {
        open();
        assertEquals("Like 100!", ((android.widget.TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ResUtil.getId(list.getContext(), "tv_like_title"))).getText().toString());
        Button get = button(0);
        assertEquals(text("fbevent_get"), get.getText().toString());
        assertEquals(text("fbevent_notreach"), button(1).getText().toString());

        get.performClick();
        waitForToast("fbevent_gift_sent_suc");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text("fbevent_received").equals(button(0).getText().toString());
            }
        });

        // get is still the row's button from before the claim, and a second claim ends in the
        // reward-unavailable toast.
        get.performClick();
        waitForToast("hrg_error_reward_unavailable");
    }

    @Test
    public void withNoLikesEveryTierShowsTheError() throws Exception {
        // Overrides the 150 set in resetLikes before the screen loads.
        server.likes = 0;
        open();
        assertEquals(text("fbevent_getLikes_error"), button(0).getText().toString());
        assertEquals(text("fbevent_getLikes_error"), button(1).getText().toString());
    }
}
