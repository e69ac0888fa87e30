/*
 * Backs a list widget with FoodBean items. setList copies entries into a list the adapter owns and
 * requests a redraw. getView inflates one item binding per new row, reuses it through the view's
 * tag, and gives the holder that row's item and position. The holder's update only writes a debug
 * log, so rows show their inflated layout unchanged.
 */
package com.talvatia.showqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.showqueue.bean.FoodBean;
import com.talvatia.showqueue.databinding.ItemFoodBinding;
import com.talvatia.showqueue.util.XLog;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends BaseAdapter {
    private List<FoodBean> itemList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public FoodAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter; a null argument throws in addAll after the clear.
     */
    public void setList(List<FoodBean> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it do not trigger
     * notifyDataSetChanged.
     */
    public List<FoodBean> getItemList(){
        return itemList;
    }
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHoder hoder = null;
        // A null convertView means there is no row to recycle; the holder is kept in the view's
        // tag so recycled rows skip inflation.
        if (convertView == null) {
            ItemFoodBinding mDataBinding = ItemFoodBinding.inflate(inflater);
            View v = mDataBinding.getRoot();
            hoder = new MyHoder(mDataBinding, v);
            v.setTag(hoder);
            convertView = v;
        } else {
            hoder = (MyHoder) convertView.getTag();
        }
        hoder.option = itemList.get(position);
        hoder.index = position;
        hoder.update();
        return convertView;
    }

    private class MyHoder extends RecyclerView.ViewHolder {
        private ItemFoodBinding vb;
        private FoodBean option;
        private int index;
        public MyHoder(ItemFoodBinding vb, View v) {
            super(v);
            this.vb = vb;

        }

        public MyHoder(View itemView) {
            super(itemView);
        }

        public void update() {
            XLog.d("spec MyHoder update");
        }

    }
}
