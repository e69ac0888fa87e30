package com.talvatia.showqueue;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.socket.SocketClientManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.AbstractIoSession;
import org.apache.mina.core.session.IoSession;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The center pushes orders; both grids page through them at the set interval. */
public class PushedOrdersTest extends ConnectedAppTest {
    /**
     * Keeps each grid row's text up to its first space as the meal code, so grid contents compare
     * directly with lists of mealCode values.
     */
    private List<String> shown(String grid) {
        List<String> codes = new ArrayList<>();
        for (String row : host.rows(grid)) {
            codes.add(row.split(" ")[0]);
        }
        return codes;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void pushFillsBothGridsPageByPageAndClearEmptiesThem() throws Exception {
        // Stored before startConnected, so the paging interval is 1 from the first page; the 2500
        // ms page waits below depend on this.
        DeviceSharePrefUtil.put("CHANGE_TIME", 1);
        startConnected();
        assertEquals("当前共0个订单", text("orderNoTv"));
        assertEquals("请取餐", text("qucanTitleTv"));

        // 3 KB: longer than the client's first 2 KB socket read
        File file = new File("stubs/push-orders.json");
        // The expected codes are read from the stub itself, so the checks follow the file as long
        // as the 15 and 14 counts asserted below hold.
        NotifyOrderBean pushed = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8), NotifyOrderBean.class);
        List<String> get = new ArrayList<>();
        pushed.getList.forEach(o -> get.add(o.mealCode));
        List<String> work = new ArrayList<>();
        pushed.workList.forEach(o -> work.add(o.mealCode));
        assertEquals(15, get.size());
        assertEquals(14, work.size());
        center.push(file);

        // mode 2 (default) without adverts: 9 a page, next page after 1 s, then back to the first
        assertTrue("page 1", host.runUntil(() -> shown("takeMeatGridView2").equals(get.subList(0, 9))
                && shown("readGridView2").equals(work.subList(0, 9)), 4000));
        // With 15 and 14 orders at 9 a page, page 2 holds get orders 9 to 14 (six rows) and work
        // orders 9 to 13 (five rows).
        assertTrue("page 2", host.runUntil(() -> shown("takeMeatGridView2").equals(get.subList(9, 15))
                && shown("readGridView2").equals(work.subList(9, 14)), 2500));
        // Seeing page 1 again shows that paging wraps around instead of stopping on the last page.
        assertTrue("page 1 again", host.runUntil(() -> shown("takeMeatGridView2").equals(get.subList(0, 9)), 2500));
        // the pushes are not also queued for a read() that nothing makes
        IoSession session = SocketClientManager.getInstance().getClient("127.0.0.1", 46969).getSession();
        assertNull(session.getAttribute(ReflectionHelpers.getStaticField(AbstractIoSession.class, "READY_READ_FUTURES_KEY")));
        // The 14 in the header matches work.size(), not the 15 entries of getList.
        assertEquals("当前共14个订单", text("orderNoTv"));
        assertEquals("共23.5份", text("orderNumberTv"));
        assertEquals("预计8分钟完成", text("timeTv"));
        assertEquals("Please collect 请取餐", text("qucanTitleTv"));
        assertEquals("Preparing 准备中", text("readyTitleTv"));

        // mode 3: 12 a page
        DeviceSharePrefUtil.put("currentMode", "3");
        // currentMode is stored first because the 1007 event makes the screen lay itself out
        // again. The visibility check right after the post relies on that relayout happening
        // during the post.
        EventBus.getDefault().post(new BaseMessage(1007, ""));
        assertEquals(View.VISIBLE, host.find("takeMeatGridView3").getVisibility());
        // Mode 3 puts 12 on a page, so page 1 shows get and work orders 0 to 11.
        assertTrue("mode 3 page 1", host.runUntil(() -> shown("takeMeatGridView3").equals(get.subList(0, 12))
                && shown("readGridView3").equals(work.subList(0, 12)), 4000));

        // 1003 clears the header, the titles and both grids
        EventBus.getDefault().post(new BaseMessage(1003, ""));
        // The header and title texts are reset during the post, but the grids empty later, so only
        // the grids are waited for.
        assertEquals("当前共0个订单", text("orderNoTv"));
        assertEquals("请取餐", text("qucanTitleTv"));
        assertTrue("grids cleared", host.runUntil(() -> shown("takeMeatGridView3").isEmpty()
                && shown("readGridView3").isEmpty(), 2500));
    }
}
