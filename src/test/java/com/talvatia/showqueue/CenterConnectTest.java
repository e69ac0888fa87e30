package com.talvatia.showqueue;

import static org.junit.Assert.*;

import com.talvatia.showqueue.service.DataService;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** DataService connects to the center; the status dot and the retry limit follow the connection. */
public class CenterConnectTest extends ConnectedAppTest {
    private boolean choiceDialogShown() {
        return host.topWindow().findViewById(host.id("autoScanBtn")) != null;
    }

    @Test
    public void dotFollowsConnectionAndRetryLimitAsksAgain() throws Exception {
        startApp();
        assertEquals(AMBER, host.statusDotColor());
        assertTrue("green", host.runUntil(() -> host.statusDotColor() == GREEN, 15000));
        assertTrue(center.hasClient());

        center.stop();
        assertTrue("amber after the drop", host.runUntil(() -> host.statusDotColor() == AMBER, 3000));
        center.start();
        assertTrue("reconnected", host.runUntil(() -> center.hasClient() && host.statusDotColor() == GREEN, 8000));

        center.stop();
        assertTrue(host.runUntil(() -> host.statusDotColor() == AMBER, 3000));
        assertFalse(choiceDialogShown());
        // 9 of the 10 retries counted as spent (not to wait a minute): the next one fails, then the limit
        DataService service = (DataService) host.services.get(DataService.class.getName()).get();
        ReflectionHelpers.setField(service, "reconnectCount", 9);
        assertTrue("choice dialog again", host.runUntil(this::choiceDialogShown, 15500));
        assertEquals(RED, host.statusDotColor());
    }
}
