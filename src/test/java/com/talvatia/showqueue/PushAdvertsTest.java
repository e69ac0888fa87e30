/*
 * Connected test of pushed adverts. The center pushes the legacy banner file, then the JHB file,
 * then a push with an empty advert list. After each push the test checks which of demoIv,
 * bannerView, videoPlayerView and layout3 are visible, the banner's data, and MainActivity's
 * advert rotation, read by reflection.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.*;

import android.view.View;

import com.youth.banner.Banner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Pushed adverts: legacy banner images, the JHB rotation, and the plain layout without adverts. */
public class PushAdvertsTest extends ConnectedAppTest {
    /**
     * Media URLs point at the center's HTTP port 8089.
     */
    private static final String MEDIA = "http://127.0.0.1:8089/media/";

    private boolean shown(String id) {
        return host.find(id).getVisibility() == View.VISIBLE;
    }

    private List<String> bannerData() {
        Banner<?, ?> banner = (Banner<?, ?>) host.find("bannerView");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < banner.getAdapter().getRealCount(); i++) {
            urls.add(String.valueOf(banner.getAdapter().getData(i)));
        }
        return urls;
    }

    /** MainActivity's rotation, as "video:URL" or "image:URL". */
    private List<String> rotation() {
        List<String> items = new ArrayList<>();
        for (Object media : (List<?>) ReflectionHelpers.getField(host.activity, "advertMediaList")) {
            boolean video = ReflectionHelpers.getField(media, "isVideo");
            items.add((video ? "video:" : "image:") + ReflectionHelpers.getField(media, "url"));
        }
        return items;
    }

    private int cursor() {
        // Index of the next rotation item to show: 1 while the first item plays.
        return ReflectionHelpers.getField(host.activity, "advertMediaIndex");
    }

    @Test
    public void advertsShowAndRotateInSortOrder() throws Exception {
        startConnected();
        assertTrue(shown("demoIv") && !shown("bannerView"));

        center.push(new File("stubs/push-ads-legacy.json"));
        assertTrue("banner", host.runUntil(() -> shown("bannerView"), 5000));
        // The legacy push puts three images in the banner and hides the demo image and the video
        // player.
        assertEquals(Arrays.asList(MEDIA + "ad-red.png", MEDIA + "ad-green.png", MEDIA + "ad-blue.png"), bannerData());
        assertTrue(shown("layout3") && !shown("demoIv") && !shown("videoPlayerView"));

        // type 6 only, by sort then id: video (1,3), green (1,9), blue (2,7), red (3,5)
        center.push(new File("stubs/push-ads-jhb.json"));
        List<String> sorted = Arrays.asList("video:" + MEDIA + "ad-clip.mp4", "image:" + MEDIA + "ad-green.png",
                "image:" + MEDIA + "ad-blue.png", "image:" + MEDIA + "ad-red.png");
        // The wait's result is not checked; the exact comparison below fails if the four items
        // never arrive.
        host.runUntil(() -> rotation().size() == 4, 5000);
        assertEquals(sorted, rotation());
        // The banner holds only the rotation's images, in the same order.
        assertEquals(Arrays.asList(MEDIA + "ad-green.png", MEDIA + "ad-blue.png", MEDIA + "ad-red.png"), bannerData());
        assertTrue("the video first", shown("videoPlayerView") && !shown("bannerView") && cursor() == 1);
        // The video gives way to the first image within 8 s.
        assertTrue("then the first image", host.runUntil(() -> cursor() == 2 && shown("bannerView")
                && !shown("videoPlayerView"), 8000));
        long imageShown = System.currentTimeMillis();
        assertTrue("next image after 5 s", host.runUntil(() -> cursor() == 3, 7000));
        // Each image stays about 5 s; 4.5 s leaves room for timing slack.
        assertTrue(System.currentTimeMillis() - imageShown >= 4500);

        File none = File.createTempFile("push-no-ads", ".json");
        // An empty advertUrlList turns adverts off: the demo image comes back and the rotation is
        // emptied.
        Files.write(none.toPath(), "{\"workOrderCount\":1,\"advertUrlList\":[]}".getBytes("UTF-8"));
        center.push(none);
        assertTrue("plain layout", host.runUntil(() -> shown("demoIv") && !shown("bannerView")
                && !shown("videoPlayerView") && shown("layout3"), 5000));
        assertTrue(rotation().isEmpty());
        none.delete();
    }
}
