/*
 * Renders meal-code entries as cells whose look depends on three inputs: the showType fixed at
 * construction, the currentModel string set by the caller, and the currentMode value read from
 * preferences on every bind. setList copies non-null input into a list the adapter owns, and
 * getView reuses one holder per row view through its tag. Each bind sets the text size from
 * currentModel and fills in the code and a channel label from StringHelp. It then picks colors,
 * gravity, paint style and backgrounds from currentMode and showType.
 */
package com.talvatia.showqueue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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

public class MealAdapter extends BaseAdapter {
    private List<NotifyOrderBean.NotifyOrderInfoBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Zero selects the first background set; any other value selects the brown set.
     */
    private int showType;
    private String voiceType = "";
    /**
     * Read only by update to pick the code's text size; defaults to "2".
     */
    private String currentModel = "2";

    public MealAdapter(Context context, int showType) {
        this.context = context;
        this.showType = showType;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is ignored, leaving the current rows and display as they were.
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

        /**
         * Text size follows currentModel: "3" gives 24sp, "2" gives 25sp, "4" gives 20sp, and any
         * other value, including null, gives 35sp.
         */
        public void update() {
            if ("3".equals(currentModel)) {
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else if ("2".equals(currentModel)) {
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            } else if ("4".equals(currentModel)) {
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                vb.numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            }
            vb.numberTv.setText(option.mealCode);
            vb.typeTv.setText(StringHelp.getChannelTypeStr(option, voiceType));
            // Read from preferences on each bind, so a changed mode shows up once rows are
            // redrawn; a missing value counts as "2".
            String currentMode = DeviceSharePrefUtil.get("currentMode", "2");
            if ("2".equals(currentMode)) {
                vb.numberTv.setGravity(Gravity.CENTER);
                vb.numberTv.getPaint().setStyle(Paint.Style.FILL);
                vb.numberTv.setTextColor(context.getResources().getColor(R.color.tran_black));
                vb.typeTv.setVisibility(View.VISIBLE);
                // These two settings are set again inside the showType branches below, where only
                // the label background differs by showType.
                vb.mealLl.setBackgroundResource(R.drawable.bg_white_line);
                vb.typeTv.setBackgroundResource(R.drawable.bg_new_circle);
                if (showType == 0) {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_white_line);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_new_circle);
                } else {
                    vb.mealLl.setBackgroundResource(R.drawable.bg_white_line);
                    vb.typeTv.setBackgroundResource(R.drawable.bg_new_brown_circle);
                }

            } else if ("3".equals(currentMode)) {
                // Mode "3" draws the code with a 1.5px outline over the fill, aligns it to the
                // start, hides the label and sets no backgrounds.
                vb.numberTv.getPaint().setStrokeWidth(1.5f);
                vb.numberTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                vb.numberTv.setTextColor(context.getResources().getColor(R.color.tran_black));
                vb.typeTv.setVisibility(View.GONE);
                vb.numberTv.setGravity(Gravity.START);
            } else {
                // Any other mode uses white text on yellow or brown cells. FILL is set here and in
                // mode "2" so the outline from mode "3" does not stay on a recycled row.
                vb.numberTv.setGravity(Gravity.CENTER);
                vb.typeTv.setVisibility(View.VISIBLE);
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
         * Left-pads a non-empty code with zeros to at least four characters. For example, "7"
         * becomes "0007" after three loop passes, while "12345" is returned unchanged; null or
         * empty input is returned as given.
         */
        private String getFormatStr(String code){
            if(!TextUtils.isEmpty(code)){
                while (code.length()<4){
                    code = "0"+code;
                }
            }
            return code;
        }
    }
}
