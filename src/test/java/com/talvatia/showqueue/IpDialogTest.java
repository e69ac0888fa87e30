package com.talvatia.showqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.dialog.IPSelectDialog;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.service.DataService;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.voice.VoiceSpeaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

/** The IP dialog: found rows, manual entry, the interval and the voice-compat switch (the mode buttons are in ScreensTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class IpDialogTest {
    private static final String SERVICE = DataService.class.getName();
    private final AppHost host = new AppHost();

    @Before
    public void start() {
        host.start("127.0.0.1");
        // Lets the app run 50 ms after start before each test.
        host.runFor(50);
    }

    @After
    public void stop() {
        host.stop();
    }

    private Dialog openIpDialog() {
        host.activity.findViewById(host.id("conectTextView")).performClick();
        host.find("manualInputBtn").performClick();
        host.runFor(50);
        // The dialog that manualInputBtn opened is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    private void tap(String id) {
        host.find(id).performClick();
        host.runFor(50);
    }

    private void type(String id, String text) {
        ((TextView) host.find(id)).setText(text);
    }

    private String lastToast() {
        return host.toasts.get(host.toasts.size() - 1);
    }

    /** A found IP's row stores centerIp, restarts DataService and closes the dialog. */
    @Test
    public void pickingAFoundIpStoresItAndRestartsTheService() {
        IPSelectDialog dialog = new IPSelectDialog(host.activity, new ArrayList<>(Arrays.asList("127.0.0.1")));
        dialog.show();
        // Each found IP becomes one row: the IP followed by a connect label.
        assertEquals(Arrays.asList("127.0.0.1 连接"), host.rows("ipListView"));
        host.tapInRow("ipListView", 0, "confirmTextView");
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1", DeviceSharePrefUtil.get("centerIp", ""));
        host.runFor(1500); // the restart comes 2 s after the stop
        // 1.5 s after the tap, the service is stopped and not yet back; it returns within the next
        // 1.5 s.
        assertFalse(host.services.containsKey(SERVICE));
        assertTrue(host.runUntil(() -> host.services.containsKey(SERVICE), 1500));
    }

    /** Empty and bad input toast; a valid IPv4 is stored; showIpTv, connctBut2 and cancelTv. */
    @Test
    public void manualIpIsCheckedStoredAndReconnected() {
        Dialog dialog = openIpDialog();
        tap("connctBut1");
        assertEquals("IP不能为空", lastToast());
        type("ipEditText", "127.0.0.256");
        tap("connctBut1");
        assertTrue(lastToast().startsWith("IP格式不正确"));
        assertTrue(dialog.isShowing());
        assertEquals("", DeviceSharePrefUtil.get("centerIp", ""));

        type("ipEditText", "127.0.0.1");
        tap("connctBut1");
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1", DeviceSharePrefUtil.get("centerIp", ""));
        assertTrue(host.runUntil(() -> host.services.containsKey(SERVICE), 2500));

        dialog = openIpDialog();
        // The found-IP list starts hidden in the manual dialog; showIpTv reveals it and hides
        // itself.
        assertEquals(View.INVISIBLE, host.find("ipListView").getVisibility());
        tap("showIpTv");
        assertEquals(View.VISIBLE, host.find("ipListView").getVisibility());
        assertEquals(View.GONE, host.find("showIpTv").getVisibility());
        Object before = host.services.get(SERVICE).get();
        tap("connctBut2");
        assertFalse(dialog.isShowing());
        assertFalse(host.services.containsKey(SERVICE));
        assertTrue(host.runUntil(() -> host.services.containsKey(SERVICE), 2500));
        // connctBut2 reconnects: the service is stopped at once and a different instance comes
        // back.
        assertNotSame(before, host.services.get(SERVICE).get());

        dialog = openIpDialog();
        tap("cancelTv");
        assertFalse(dialog.isShowing());
    }

    /** The page interval (empty: toast) rebuilds the page timers; the voice-compat switch is saved. */
    @Test
    public void intervalRebuildsPageTimersAndVoiceCompatIsSaved() {
        openIpDialog();
        type("timeEditText", "");
        tap("timeBut1");
        assertEquals("时间不能为空", lastToast());
        // The empty interval stores nothing, so the default -1 is read back.
        assertEquals(-1, DeviceSharePrefUtil.get("CHANGE_TIME", -1));
        type("timeEditText", "1");
        tap("timeBut1");
        assertEquals(1, DeviceSharePrefUtil.get("CHANGE_TIME", -1));

        CompoundButton compat = (CompoundButton) host.find("voiceCompatSwitch");
        assertFalse(compat.isChecked());
        tap("voiceCompatSwitch");
        // Tapping the switch turns compat mode on in VoiceSpeaker and updates the switch's label.
        assertTrue(VoiceSpeaker.isLocalVoiceCompatMode());
        assertEquals("语音兼容模式：开", compat.getText().toString());
        tap("cancelTv");

        // 13 orders page by 9 (mode 2) every second now, not every 10 s.
        NotifyOrderBean push = new NotifyOrderBean();
        push.getList = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            NotifyOrderBean.NotifyOrderInfoBean order = new NotifyOrderBean.NotifyOrderInfoBean();
            order.mealCode = "10" + i;
            push.getList.add(order);
        }
        // Posts the orders on the EventBus with code 1002; the grid then shows them.
        EventBus.getDefault().post(new BaseMessage(1002, push));
        GridView grid = host.activity.findViewById(host.id("takeMeatGridView2"));
        assertTrue(host.runUntil(() -> grid.getAdapter().getCount() == 9, 1800));
        // Each page must appear within 1.8 s, so the two pages of 9 and 4 prove the new one-second
        // interval.
        assertTrue(host.runUntil(() -> grid.getAdapter().getCount() == 4, 1800));
    }
}
