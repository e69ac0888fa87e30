/*
 * Stand-in for the app's host, Android, inside Robolectric: creates MainActivity as the launcher
 * (Robolectric has created MainApplication from the manifest before), runs the main looper in step
 * with the wall clock, creates, starts and destroys the services the app starts and stops, plays
 * every voice clip for CLIP_MS through ShadowMediaPlayer, gives the device its own network address
 * through ShadowConnectivityManager, and prints toasts as they come. ShowQueueStart and the tests
 * drive the app through it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.showqueue.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class AppHost {
    /** How long each voice clip plays, as a device would play a short clip. */
    public static final int CLIP_MS = 400;
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<String> toasts = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    public Activity activity;

    /** The device's own address (empty: none) and media playback, then the launcher activity. */
    public Activity start(String deviceIp) {
        setDeviceAddress(deviceIp);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Destroys the activity and every running service. */
    public void stop() {
        controller.pause().stop().destroy();
        handleServices();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Sets the device's own address through Robolectric's network shadows. */
    public static void setDeviceAddress(String ip) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties properties = new LinkProperties();
        if (!ip.isEmpty()) {
            properties.addLinkAddress(new LinkAddress(ip + "/24"));
        }
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);
    }

    /** Runs the main looper in step with the wall clock, handling services and toasts. */
    public void runFor(long ms) {
        runUntil(() -> false, ms);
    }

    /** Like runFor, but returns true as soon as the condition holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
            last = now;
            handleServices();
            printToasts();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private void handleServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    private void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts.size() < shown.size()) {
            String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts.size())), "text");
            toasts.add(text);
            System.out.println("[toast] " + text);
        }
    }

    /** The newest showing dialog's window, or the activity's. */
    public View topWindow() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    public int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** A view of the top window by its id name. */
    public View find(String name) {
        View view = topWindow().findViewById(id(name));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " in the top window");
        }
        return view;
    }

    /** Taps the view with the given id name inside row N of a list, as the row's adapter binds it. */
    public void tapInRow(String listName, int row, String name) {
        AdapterView<?> list = (AdapterView<?>) find(listName);
        list.getAdapter().getView(row, null, (ViewGroup) list).findViewById(id(name)).performClick();
    }

    /** The visible texts of the top window, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(topWindow(), texts);
        return texts;
    }

    /** The visible texts of each row of a list or grid, one string a row. */
    public List<String> rows(String listName) {
        AdapterView<?> grid = (AdapterView<?>) find(listName);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            List<String> cell = new ArrayList<>();
            collectTexts(grid.getAdapter().getView(i, null, (ViewGroup) grid), cell);
            rows.add(String.join(" ", cell));
        }
        return rows;
    }

    /** The colour of the main screen's connection status dot, as 0xRRGGBB. */
    public int statusDotColor() {
        View dot = ReflectionHelpers.getField(activity, "networkStatusDot");
        return ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor() & 0xFFFFFF;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
