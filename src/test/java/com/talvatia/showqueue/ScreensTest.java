package com.talvatia.showqueue;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvatia.showqueue.adapter.FoodAdapter;
import com.talvatia.showqueue.adapter.MealAdapter;
import com.talvatia.showqueue.bean.FoodBean;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.databinding.ActivityMainKdsBinding;
import com.talvatia.showqueue.databinding.AdapterMealBinding;
import com.talvatia.showqueue.databinding.ItemFoodBinding;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;

/** The start, the connection choice, the mode buttons, and every screen bound through its binding class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreensTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        // A test that fails before host.start leaves controller null, and this guard then skips
        // stop.
        if (host.controller != null) {
            host.stop();
        }
    }

    /**
     * findViewById on the activity searches only the activity's own window, not open dialogs;
     * views inside dialogs go through host.find.
     */
    private String text(String id) {
        return ((TextView) host.activity.findViewById(host.id(id))).getText().toString();
    }

    private boolean shown(String id) {
        return host.activity.findViewById(host.id(id)).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the first file in the app's files/logs directory as UTF-8, or returns "" when the
     * directory is missing or empty, so runUntil can poll it before the logger has written
     * anything. IOException is rethrown unchecked, so callers need no throws clause.
     */
    private static String logText() {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs").listFiles();
        try {
            return files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The start without a stored centerIp. */
    @Test
    public void firstStartLogsAndAsksHowToConnect() {
        host.start("127.0.0.1");
        // The log line appears asynchronously, so the test waits up to 3000 ms for the onCreate
        // entry.
        assertTrue(host.runUntil(() -> logText().contains("INFO/MainApplication: Application onCreate"), 3000));

        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("自动扫描", ((TextView) host.find("autoScanBtn")).getText().toString());
        assertEquals("手动输入", ((TextView) host.find("manualInputBtn")).getText().toString());
        // A cancellable dialog would close on back, so the dialog still showing afterwards proves
        // it is not cancellable.
        choice.onBackPressed();
        assertTrue("the choice dialog is not cancellable", choice.isShowing());

        assertEquals("当前共0个订单", text("orderNoTv"));
        assertEquals("共0份", text("orderNumberTv"));
        assertEquals("预计0分钟完成", text("timeTv"));
        assertEquals("请取餐", text("qucanTitleTv"));
        assertEquals("准备中", text("readyTitleTv"));
        // networkStatusText is a field of the activity, so it is read through reflection instead
        // of by view id.
        TextView chip = ReflectionHelpers.getField(host.activity, "networkStatusText");
        assertEquals("v1.2.6(20260707)", chip.getText().toString());
        assertEquals(0xFF5252, host.statusDotColor());
    }

    /**
     * Opens the IP dialog the way a user does: first the conectTextView text, then manualInputBtn
     * in the choice dialog. The 50 ms wait lets the dialog show.
     */
    private void openIpDialog() {
        host.activity.findViewById(host.id("conectTextView")).performClick();
        host.find("manualInputBtn").performClick();
        host.runFor(50);
    }

    /** The main screen in modes 1, 2 and 3, laid out again by the mode buttons (1007). */
    @Test
    public void modeButtonsRelayTheMainScreen() {
        host.start("127.0.0.1");
        host.runFor(50);
        // With no currentMode stored, the screen starts in mode 2, which shows layout3 and demoIv.
        assertTrue(shown("layout3") && shown("demoIv")); // no stored mode: 2

        openIpDialog();
        Dialog ipDialog = ShadowDialog.getLatestDialog();
        host.find("changeOne").performClick();
        host.runFor(50);
        // One click on changeOne both closes the IP dialog and stores "1" as currentMode before
        // the layouts are swapped.
        assertFalse(ipDialog.isShowing());
        assertEquals("1", DeviceSharePrefUtil.get("currentMode", ""));
        assertTrue(shown("layout1") && shown("layout2"));
        assertFalse(shown("layout3") || shown("layout4") || shown("demoIv"));

        openIpDialog();
        host.find("changeThree").performClick();
        host.runFor(50);
        // Mode 3 shows layout4 and hides layout1 to layout3.
        assertTrue(shown("layout4"));
        assertFalse(shown("layout1") || shown("layout2") || shown("layout3"));

        openIpDialog();
        host.find("changeTwo").performClick();
        host.runFor(50);
        assertTrue(shown("layout3") && shown("demoIv"));
        assertFalse(shown("layout1") || shown("layout4"));
        // Once back in mode 2, both title strings must be on screen again; the assertion message
        // lists every text found.
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("请取餐") && texts.contains("准备中"));
    }

    /** The loading and IP dialogs, the meal cell, the KDS screen and its food rows. */
    @Test
    public void dialogsAndRowsBindTheirLayouts() {
        // With a centerIp stored, start goes straight to connecting, so the loading dialog's text
        // is expected instead of the connection choice.
        DeviceSharePrefUtil.put("centerIp", "127.0.0.1");
        host.start("127.0.0.1");
        host.runFor(50);
        assertTrue(host.texts().toString(), host.texts().contains("正在连接IP")); // LoadDialog

        openIpDialog();
        // The IP dialog shows the stored address and the mode the screen is in, which is still the
        // default 2.
        assertEquals("127.0.0.1", ((TextView) host.find("ipHisTextV")).getText().toString());
        assertEquals("当前界面模式：2", ((TextView) host.find("viewText")).getText().toString());

        NotifyOrderBean.NotifyOrderInfoBean order = new NotifyOrderBean.NotifyOrderInfoBean();
        order.mealCode = "1024";
        order.channelType = "02";
        // The adapter is built and its view bound through AdapterMealBinding apart from the
        // activity's grids, so only the cell layout is checked. Channel "02" gets the same label
        // that TextHelpersTest expects from StringHelp for "02" with the sound voice.
        MealAdapter meals = new MealAdapter(host.activity, 0);
        meals.setList(Arrays.asList(order));
        AdapterMealBinding cell = AdapterMealBinding.bind(meals.getView(0, null, new GridView(host.activity)));
        assertEquals("1024", cell.numberTv.getText().toString());
        assertEquals("饿", cell.typeTv.getText().toString());

        // The KDS layout is inflated without being attached, which is enough to check that its
        // grid takes a FoodAdapter and that a row binds.
        ActivityMainKdsBinding kds = ActivityMainKdsBinding.inflate(host.activity.getLayoutInflater());
        FoodAdapter foods = new FoodAdapter(host.activity);
        foods.setList(Arrays.asList(new FoodBean(), new FoodBean()));
        kds.foodGridView.setAdapter(foods);
        assertEquals(2, kds.foodGridView.getAdapter().getCount());
        ItemFoodBinding row = ItemFoodBinding.bind(foods.getView(1, null, kds.foodGridView));
        // The FoodBean instances carry no name, so a non-empty name text shows the row layout's
        // own sample text.
        assertFalse(row.foodNameTv.getText().toString().isEmpty()); // the layout's sample dish
    }
}
