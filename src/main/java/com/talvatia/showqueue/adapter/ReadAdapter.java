/*
 * Renders meal-code entries with the same item binding and styling rules as MealAdapter. Text size
 * follows the caller-set currentModel. Colors, gravity, paint style and backgrounds follow the
 * currentMode preference read on each bind and the showType given at construction. Rows reuse one
 * holder through the view tag, and setList copies non-null input into a list the adapter owns.
 */
package com.talvatia.showqueue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.showqueue.R;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.databinding.AdapterMealBinding;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.util.StringHelp;

import java.util.ArrayList;
import java.util.List;

public class ReadAdapter extends BaseAdapter {
    private List<NotifyOrderBean.NotifyOrderInfoBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Zero picks the bg_new_circle or bg_yellow styling; other values pick the brown drawables.
     */
    private int showType;
    /**
     * Passed to StringHelp.getChannelTypeStr with each row's entry to produce the label text;
     * empty until setVoiceType is called.
     */
    private String voiceType = "";
    private String currentModel = "2";
    public ReadAdapter(Context context, int showType) {
        this.context = context;
        this.showType = showType;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null input is ignored; otherwise the entries are copied, so the caller's list can change
     * without affecting rows.
     */
    public void setList(List<NotifyOrderBean.NotifyOrderInfoBean> list) {
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The list field is never null here, so this returns an item or throws for an out-of-range
        // position.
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
            AdapterMealBinding mDataBinding = AdapterMealBinding.inflate(inflater);
            View v = mDataBinding.getRoot();
            hoder = new MyHoder(mDataBinding, v);
            v.setTag(hoder);
            convertView = v;
        } else {
            hoder = (MyHoder) convertView.getTag();
        }
        // Assigned before update, which reads the entry's mealCode and channel data.
        hoder.option = list.get(position);
        hoder.index = position;
        hoder.update();
        return convertView;
    }
    public void setCurrentModel(String currentModel) {
        this.currentModel = currentModel;
    }
    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }
    private class MyHoder extends RecyclerView.ViewHolder {
        public AdapterMealBinding vb;
        NotifyOrderBean.NotifyOrderInfoBean option;
        int index;

        public MyHoder(AdapterMealBinding vb, View v) {
            super(v);
            this.vb = vb;
        }

        public MyHoder(View itemView) {
            super(itemView);
        }

        public void update() {
            // "3" gives 24sp, "2" gives 25sp, "4" gives 20sp; any other value, including null,
            // gives 35sp.
            if("3".equals(currentModel)){
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }else if("2".equals(currentModel)) {
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            }else if("4".equals(currentModel)){
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }else{
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            }
            vb.numberTv.setText(option.mealCode);
            vb.typeTv.setText(StringHelp.getChannelTypeStr(option,voiceType));
            // Preference read on every bind with "2" as the default; it is a separate setting from
            // currentModel.
            String currentMode = DeviceSharePrefUtil.get("currentMode", "2");
            if("2".equals(currentMode)){
                vb.numberTv.setGravity(Gravity.CENTER);
                vb.numberTv.getPaint().setStyle(Paint.Style.FILL);
                vb.numberTv.setTextColor(context.getResources().getColor(R.color.tran_black));
                vb.typeTv.setVisibility(View.VISIBLE);
                // In mode "2" the cell background is bg_white_line either way; showType only
                // changes the label background.
                if (showType == 0) {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_white_line);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_new_circle);
                } else {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_white_line);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_new_brown_circle);
                }

            }else if("3".equals(currentMode)){
                // Mode "3" sets no background, so the cell keeps whatever background it already
                // has.
                vb.numberTv.setTextColor(context.getResources().getColor(R.color.tran_black));
                vb.numberTv.getPaint().setStrokeWidth(1.5f);
                vb.numberTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                vb.numberTv.setGravity(Gravity.START);
                vb.typeTv.setVisibility(View.GONE);
            }else{
                // Other modes reset the paint style to FILL, clearing the outline that mode "3"
                // may have left on a recycled row.
                vb.typeTv.setVisibility(View.VISIBLE);
                vb.numberTv.setGravity(Gravity.CENTER);
                vb.numberTv.setTextColor(context.getResources().getColor(R.color.tran_white));
                vb.numberTv.getPaint().setStyle(Paint.Style.FILL);
                if (showType == 0) {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_yellow);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_circle);
                } else {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_brown);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_circle_brown);
                }
            }
        }

        /**
         * Returns the code unchanged, with no padding.
         */
        private String getFormatStr(String code){
            return code;
        }
    }
}
