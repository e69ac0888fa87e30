/*
 * Drives voice calls through the running app by posting event 1002 with a NotifyOrderBean.
 * Robolectric's DataSource transform records which asset each MediaPlayer data source came from.
 * The first test checks three things: the clip order for a call repeated callCount times, that an
 * identical call posted at once is dropped, and the en_sound and compat clip sets. The second test
 * checks that a pass running past the 8 s cap is stopped before the next pass starts. The host is
 * stopped and DataSource reset after each test.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.*;

import android.content.res.AssetFileDescriptor;

import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.voice.VoiceSpeaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;

/**
 * A pushed call, as DataService hands it to MainActivity (1002), played clip by clip. Each clip
 * VoiceSpeaker gives MediaPlayer is mapped back to its asset path through VoiceSpeaker's descriptor cache.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private final AppHost host = new AppHost();
    /**
     * Synchronized because the transform adds from whichever thread sets a data source, while the
     * test thread reads the list.
     */
    private final List<String> played = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        host.stop();
        DataSource.reset();
    }

    /**
     * Every call uses meal code "a12", channel "01" and status "05", so each pass plays the start
     * clip, the channel clip, the letter a, the digits 1 and 2, and the closing clip.
     */
    private static NotifyOrderBean call(String orderNo, String voiceType, int count) {
        NotifyOrderBean push = new NotifyOrderBean();
        push.voiceCallInfo = new NotifyOrderBean.NotifyOrderInfoBean();
        push.voiceCallInfo.orderNo = orderNo;
        push.voiceCallInfo.mealCode = "a12";
        push.voiceCallInfo.channelType = "01";
        push.voiceCallInfo.status = "05";
        push.callVoiceType = voiceType;
        push.callCount = count;
        return push;
    }

    /**
     * VoiceSpeaker's fileDescriptorHashMap maps asset paths to AssetFileDescriptors. A data source
     * is matched back to its path when both the descriptor object and the start offset match, so
     * clips that share a descriptor are told apart by offset. The map is copied before it is
     * searched, so entries the speaker adds meanwhile do not disturb the loop. A source with no
     * match is recorded as "unknown". Returning path@offset gives each clip its own data source
     * key.
     */
    private void recordPlayed() {
        Map<String, AssetFileDescriptor> opened =
                ReflectionHelpers.getField(VoiceSpeaker.getInstance(), "fileDescriptorHashMap");
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String path = "unknown";
            for (Map.Entry<String, AssetFileDescriptor> e : new HashMap<>(opened).entrySet()) {
                if (e.getValue().getFileDescriptor() == fd && e.getValue().getStartOffset() == offset) {
                    path = e.getKey();
                }
            }
            played.add(path);
            return path + "@" + offset;
        });
    }

    @Test
    public void callPlaysItsClipsInOrderOnceWithinThreeSeconds() {
        host.start("127.0.0.1");
        recordPlayed();
        // The nanoTime suffix keeps this orderNo apart from calls made earlier, which would
        // otherwise count as repeats and be dropped.
        String id = "T9-" + System.nanoTime();  // a call no other test has made
        List<String> plain = Arrays.asList("soundComm/tran_start.mp3", "sound/paytype_diannei.mp3",
                "soundComm/a.mp3", "sound/tran_1.mp3", "sound/tran_2.mp3", "sound/tran_number_get_goods_0.mp3");
        List<String> expected = new ArrayList<>(plain);
        expected.addAll(plain);  // callCount 2
        EventBus.getDefault().post(new BaseMessage(1002, call(id, null, 2)));
        // This copy arrives within 3 s of the first, so exactly two passes, 12 clips, are
        // expected. The exact comparison at the end catches any third pass.
        EventBus.getDefault().post(new BaseMessage(1002, call(id, null, 2)));  // the same call again at once: dropped
        boolean ok = host.runUntil(() -> played.size() >= 12, 15000);
        assertTrue("played " + played + ", toasts " + host.toasts, ok);

        EventBus.getDefault().post(new BaseMessage(1002, call(id + "-en", "en_sound", 1)));
        // The en_sound voice prefixes every directory with en_ and uses tran_please where the
        // channel clip was.
        expected.addAll(Arrays.asList("en_soundComm/tran_start.mp3", "en_sound/tran_please.mp3",
                "en_soundComm/a.mp3", "en_sound/tran_1.mp3", "en_sound/tran_2.mp3",
                "en_sound/tran_number_get_goods_0.mp3"));
        ok = host.runUntil(() -> played.size() >= 18, 15000);
        assertTrue("played " + played + ", toasts " + host.toasts, ok);

        // the first call again, more than 3 s later, with the compat mode pushed on: digits from sound_compat
        NotifyOrderBean compat = call(id, "", 1);
        compat.voiceCompatMode = true;
        EventBus.getDefault().post(new BaseMessage(1002, compat));
        expected.addAll(Arrays.asList("soundComm/tran_start.mp3", "sound/paytype_diannei.mp3", "soundComm/a.mp3",
                "sound_compat/tran_1.mp3", "sound_compat/tran_2.mp3", "sound/tran_number_get_goods_0.mp3"));
        // The result is not asserted, because the exact list comparison decides. The extra 500 ms
        // lets any unexpected clip land before that comparison.
        host.runUntil(() -> played.size() >= 24, 15000);
        host.runFor(500);
        assertEquals(expected, played);

        // No toast may start with this prefix; the loop names the failing toast.
        for (String toast : host.toasts) {
            assertTrue(toast, !toast.startsWith("音频"));
        }
    }

    /** A pass still playing after 8 s is stopped before the next pass starts: the two never overlap. */
    @Test
    public void passOverEightSecondsStopsBeforeTheNext() {
        host.start("127.0.0.1");
        recordPlayed();
        // Every clip lasts 3000 ms, so the third clip of the first pass ends at 9 s, past the 8 s
        // cap.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        EventBus.getDefault().post(new BaseMessage(1002, call("T9-long-" + System.nanoTime(), null, 2)));
        assertTrue(host.runUntil(() -> played.size() >= 3, 8000));
        // the third clip of the first pass ends after the 8 s cap; the second pass plays short clips
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<String> pass = Arrays.asList("soundComm/tran_start.mp3", "sound/paytype_diannei.mp3",
                "soundComm/a.mp3", "sound/tran_1.mp3", "sound/tran_2.mp3", "sound/tran_number_get_goods_0.mp3");
        // Expected: the first pass cut after its 3 clips, then the full 6-clip second pass, 9 in
        // all. The last 1500 ms would expose a late clip from the first pass.
        List<String> expected = new ArrayList<>(pass.subList(0, 3));
        expected.addAll(pass);
        host.runUntil(() -> played.size() >= 9, 8000);
        host.runFor(1500);
        assertEquals(expected, played);
    }
}
