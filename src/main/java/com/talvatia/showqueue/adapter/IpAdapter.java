/*
 * Shows a list of address strings, each with a confirm control. Confirming a row saves its string
 * under the centerIp preference, stops DataService and posts a clear message on the default
 * EventBus. It then schedules a service restart two seconds later on a Handler and asks the
 * listener to dismiss the surrounding view. setList keeps a reference to the caller's list rather
 * than copying it.
 */
package com.talvatia.showqueue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.showqueue.constant.MConstants;
import com.talvatia.showqueue.databinding.ItemIpAdapterBinding;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.service.DataService;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IpAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    private LayoutInflater inflater;
    private OnIpClickListener listener;
    public interface OnIpClickListener {
        void dismiss();
    }
    public IpAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setListener(OnIpClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list, though any position outside the list still throws.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHoder hoder = null;
        if (convertView == null) {
            ItemIpAdapterBinding mDataBinding = ItemIpAdapterBinding.inflate(inflater);
            View v = mDataBinding.getRoot();
            // The click handler is attached once, when the holder is created, and reads option at
            // click time, so a recycled row confirms whichever string it currently shows.
            hoder = new MyHoder(mDataBinding, v);
            v.setTag(hoder);
            convertView = v;
        } else {
            hoder = (MyHoder) convertView.getTag();
        }
        // Set before update so the holder's handler and its text both use this row's string.
        hoder.option = list.get(position);
        hoder.index = position;
        hoder.update();
        return convertView;
    }

    private class MyHoder extends RecyclerView.ViewHolder {
        private ItemIpAdapterBinding vb;
        String option;
        int index;
        public MyHoder(ItemIpAdapterBinding vb, View v) {
            super(v);
            this.vb = vb;
            vb.confirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceSharePrefUtil.put("centerIp",option);
                    context.stopService(new Intent(context, DataService.class));
                    EventBus.getDefault().post(new BaseMessage(MConstants.MSG_CLEAR,""));
                    // The restart is posted 2000 ms after the stop, on the looper of the thread
                    // handling the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.startService(new Intent(context, DataService.class));
                        }
                    },2000);

                    // Dismiss runs at once, before the delayed restart fires.
                    if(listener!=null)listener.dismiss();
                }
            });
        }

        public void update() {
            vb.ipTextView.setText(option);
        }

    }

}
