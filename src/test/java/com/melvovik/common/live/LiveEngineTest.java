/*
 * Drives LiveService and the shared VodManager directly, recording callbacks as text in one events
 * list. The live tests start a room, switch to another and release it, check that a notification
 * exists only while playing, and follow the join-failed and no-live paths. The vod test takes the
 * single player through resume, start, pause, seek and release, moving the main looper's clock
 * forward with idleFor so that playback position can be measured.
 */
package com.melvovik.common.live;

import android.os.Looper;

import com.melvovik.TestSupport;
import com.melvovik.common.MSG;
import com.melvovik.common.video.AbsVideoManager;
import com.melvovik.common.video.VodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveEngineTest {
    /**
     * Shared by the live and vod callbacks; each test gets a new list because JUnit makes a new
     * instance per test.
     */
    private final List<String> events = new ArrayList<>();

    private LiveService.LiveServiceCallback recorder() {
        return new LiveService.LiveServiceCallback() {
            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onVideoStop() {
                events.add("stop");
            }

            @Override
            public void onZanWuZhiBo() {
                // "no live" is recorded only on the main thread, so counting it also checks which
                // thread the callback ran on.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "no live" : "no live, off the main thread");
            }

            @Override
            public void onInitResult(boolean success) {
                events.add("init " + success);
            }

            @Override
            public void onJoinFailed() {
                events.add("join failed");
            }
        };
    }

    private static LiveService.Params params(String liveId) {
        LiveService.Params params = new LiveService.Params();
        // The uid is fixed; only the room id changes between calls.
        params.uid = "101";
        params.liveId = liveId;
        return params;
    }

    @Test
    public void joiningALiveStartsItsVideoAndReleasingStopsIt() {
        LiveService service = Robolectric.setupService(LiveService.class);
        service.registerCallback(recorder());
        service.startLive(null, params("live-101"));
        TestSupport.settle();
        assertTrue(events.contains("start"));
        // After settling, the service's params report playing.
        assertTrue(service.getLiveParams().isPlaying());
        android.app.NotificationManager notifications = (android.app.NotificationManager) service.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Exactly one notification while a room plays; the check after release expects none.
        assertEquals(1, org.robolectric.Shadows.shadowOf(notifications).size());
        // another room: the first is released before the second joins
        service.startLive(null, params("live-104"));
        TestSupport.settle();
        assertEquals("live-104", service.getLiveParams().liveId);
        service.releasePlayer();
        // Releasing clears the params to null and removes the notification.
        assertEquals(null, service.getLiveParams());
        assertEquals(0, org.robolectric.Shadows.shadowOf(notifications).size());
    }

    /**
     * The 30-second timeout bounds the real fifteen-second wait that this test sits through.
     */
    @Test(timeout = 30000)
    public void aJoinWithoutVideoTellsNoLiveAfterFifteenSeconds() {
        LiveService service = Robolectric.setupService(LiveService.class);
        service.registerCallback(recorder());
        // a refused join says so at once; joined again, only the last join's wait tells of no live
        service.onJoin(0);
        assertEquals("join failed", events.get(0));
        service.onJoin(6);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws InterruptedException {
                // Sleeps between polls because the no-live wait runs in real time, not on the
                // looper's clock.
                Thread.sleep(30);
                return events.contains("no live");
            }
        });
        TestSupport.settle();
        // Exactly one "no live", and no video start, after the join that succeeded.
        assertEquals(1, java.util.Collections.frequency(events, "no live"));
        assertFalse(events.contains("start"));
    }

    @Test
    public void vodPausesResumesAndSeeks() {
        // getInstance hands out the one player the whole app shares, hence the reset just below.
        VodManager vod = VodManager.getInstance(RuntimeEnvironment.getApplication());
        // the one player of the app may hold what an earlier screen played
        vod.release();
        vod.destroy();
        final List<Integer> status = new ArrayList<>();
        final List<Integer> seeks = new ArrayList<>();
        vod.setSeekerListener(new VodManager.OnSeekerListener() {
            @Override
            public void onSeek(int pos) {
                seeks.add(pos);
            }

            @Override
            public void onPlayStatusChanged(int msg) {
                status.add(msg);
            }
        });
        vod.addCallback(new AbsVideoManager.Callback() {
            @Override
            public void onVideoStarted() {
                events.add("started");
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onVideoReleased() {
                events.add("released");
            }
        });
        vod.resume();
        // Resume before any start does not begin playback.
        assertFalse(vod.isPlaying());
        vod.start("mv/rec1.mp4", "r1");
        assertTrue(vod.isPlaying());
        // While playing, getTime reports the VodManager.DURATION constant.
        assertEquals(VodManager.DURATION, vod.getTime());
        TestSupport.settle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two seconds of looper time move the last reported seek position to at least 2000 ms.
        assertTrue(seeks.get(seeks.size() - 1) >= 2000);
        vod.pause();
        int paused = vod.getPosition();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // While paused, more looper time does not move the position.
        assertEquals(paused, vod.getPosition());
        vod.seekTo(65000);
        // seekTo sets the position directly, even while paused.
        assertEquals(65000, vod.getPosition());
        vod.resume();
        assertTrue(vod.isPlaying());
        // Exactly three status messages over the calls above, ending with the final resume.
        assertEquals("[" + MSG.ON_RESUME + ", " + MSG.ON_PAUSE + ", " + MSG.ON_RESUME + "]", status.toString());
        vod.release();
        vod.destroy();
        assertFalse(vod.isPlaying());
        // One start and one release, in that order.
        assertEquals("[started, released]", events.toString());
    }
}
