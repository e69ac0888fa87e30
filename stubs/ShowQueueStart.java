/*
 * The start: runs ShowQueue in its host stand-in (AppHost, Robolectric) with the center stand-in
 * (CenterStandIn) on -Dcenter.host (default 127.0.0.1) port 46969, unless -Dcenter=false. The
 * device's own address is -Ddevice.ip (default 127.0.0.1; empty for none). The user's input comes
 * from the script -Dscript, one action a line:
 *   tap ID | type ID TEXT | row LIST N ID (tap view ID in row N of list LIST) | wait SECONDS
 *   show (visible texts of the top window and the rows of its lists and grids; on the main screen
 *   also the layouts shown and the status dot's colour) | shot FILE (a PNG of the top window; needs
 *   -Drobolectric.graphicsMode=NATIVE, x86 only)
 *   center push FILE | center logs json | center logs bean | center upload | center stop | center start
 * Run: mvn test -Dtest=ShowQueueStart -Dscript=stubs/example.script
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShowQueueStart {
    private final AppHost host = new AppHost();
    private CenterStandIn center;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        if (!"false".equals(System.getProperty("center"))) {
            center = new CenterStandIn(System.getProperty("center.host", "127.0.0.1"), 46969, 8089);
            center.start();
        }
        host.start(System.getProperty("device.ip", "127.0.0.1"));
        host.runFor(1000);
        for (String line : Files.readAllLines(new File(System.getProperty("script", "stubs/example.script")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            act(line.split("\\s+", 3));
            host.runFor(300);
        }
        host.stop();
        if (center != null) {
            center.stop();
        }
    }

    private void act(String[] a) throws Exception {
        switch (a[0]) {
            case "tap":
                host.find(a[1]).performClick();
                break;
            case "type":
                ((TextView) host.find(a[1])).setText(a.length > 2 ? a[2] : "");
                break;
            case "row": {
                String[] r = a[2].split("\\s+");
                host.tapInRow(a[1], Integer.parseInt(r[0]), r[1]);
                break;
            }
            case "wait":
                host.runFor((long) (Double.parseDouble(a[1]) * 1000));
                break;
            case "show":
                show();
                break;
            case "shot":
                shot(new File(a[1]));
                break;
            case "center":
                center.handle(a.length > 2 ? a[1] + " " + a[2] : a[1]);
                break;
            default:
                System.out.println("unknown action " + a[0]);
        }
    }

    private void show() {
        View top = host.topWindow();
        System.out.println("[screen] " + String.join(" | ", host.texts()));
        printLists(top);
        if (top != host.activity.getWindow().getDecorView()) {
            return;
        }
        StringBuilder layouts = new StringBuilder("[layouts]");
        for (String name : new String[]{"layout1", "layout2", "layout3", "layout4"}) {
            if (host.find(name).isShown()) {
                layouts.append(' ').append(name);
            }
        }
        System.out.println(layouts);
        System.out.println(String.format("[status dot] #%06X", host.statusDotColor()));
    }

    /** Each shown list or grid of the top window, with its rows' texts. */
    private void printLists(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AdapterView) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("[list " + name + "] " + String.join(", ", host.rows(name)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void shot(File file) throws Exception {
        View top = host.topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[shot] " + file);
    }
}
