/*
 * A configuration dialog for the device's connection to a central server, which also sets the
 * screen display mode, the page switch interval and voice compatibility. Every setting is saved
 * through DeviceSharePrefUtil, and each change is announced with an EventBus BaseMessage so that
 * other components can react. Saving an address or reconnecting stops DataService, posts MSG_CLEAR
 * and starts the service again two seconds later. All buttons share one click listener that
 * branches on the view id. The dialog cannot be cancelled by the back key or by touching outside
 * it, so the user leaves only by pressing a button.
 */
package com.talvatia.showqueue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.activity.MainActivity;
import com.talvatia.showqueue.adapter.IpAdapter;
import com.talvatia.showqueue.constant.MConstants;
import com.talvatia.showqueue.databinding.DialogIpSelectBinding;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.service.DataService;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.util.XLog;
import com.talvatia.showqueue.voice.VoiceSpeaker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IPSelectDialog extends Dialog {
    private DialogIpSelectBinding binding;
    public Context context;
    /**
     * The addresses offered in the list. Only the list constructor sets this, and onCreate reads
     * it, so it must be set before the first show.
     */
    private List<String> ipList;

    public IPSelectDialog(Context context, List<String> ips) {
        // Assigning the list after the chained call still happens before onCreate, which runs only
        // when the dialog is first shown.
        this(context, R.style.Dialog);
        this.ipList = ips;
    }

    public IPSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected IPSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogIpSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        binding.cancelTv.setOnClickListener(onClickListener);

        // The adapter cannot see the dialog, so it closes it through this callback when a row is
        // picked.
        IpAdapter ipAdapter = new IpAdapter(context);
        ipAdapter.setList(ipList);
        ipAdapter.setListener(new IpAdapter.OnIpClickListener() {
            @Override
            public void dismiss() {
                IPSelectDialog.this.dismiss();
            }
        });
        binding.ipListView.setAdapter(ipAdapter);
        binding.connctBut1.setOnClickListener(onClickListener);
        binding.showIpTv.setOnClickListener(onClickListener);

        // The mode defaults to "2", and the interval defaults to MainActivity.GAP_TIMES when
        // nothing is saved yet.
        String currentMode = DeviceSharePrefUtil.get("currentMode", "2");
        int time = DeviceSharePrefUtil.get("CHANGE_TIME", MainActivity.GAP_TIMES);
        binding.timeEditText.setText(time + "");
        binding.viewText.setText(I18nUtils.getString(R.string.dang_qian_jie_mian_mo_shi_b) + currentMode);
        String ip = DeviceSharePrefUtil.get("centerIp", "");
        XLog.d("centerIp:" + ip);
        // When an address is already saved, the dialog shows it and hides the list. INVISIBLE
        // keeps the list's space in the layout, and showIpTv brings the list back.
        if(!TextUtils.isEmpty(ip)){
            binding.hisLl.setVisibility(View.VISIBLE);
            binding.ipHisTextV.setText(ip);
            binding.ipListView.setVisibility(View.INVISIBLE);
            binding.showIpTv.setVisibility(View.VISIBLE);
        }else{
            binding.hisLl.setVisibility(View.GONE);
            binding.ipListView.setVisibility(View.VISIBLE);
            binding.showIpTv.setVisibility(View.GONE);
        }
        binding.changeOne.setOnClickListener(onClickListener);
        binding.changeTwo.setOnClickListener(onClickListener);
        binding.changeThree.setOnClickListener(onClickListener);
        binding.connctBut2.setOnClickListener(onClickListener);
        binding.timeBut1.setOnClickListener(onClickListener);
        initVoiceCompatSwitch();
        // Initial focus goes to the list when there are addresses to pick, and otherwise to the
        // manual entry field.
        if(ipList != null && !ipList.isEmpty()){
            binding.ipListView.requestFocus();
        }else{
            binding.ipEditText.requestFocus();
        }
        binding.ipListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When a row is selected, the list lets its children take focus so the row's
                // confirm button can receive key focus.
                binding.ipListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                Button button = view.findViewById(R.id.confirmTextView);
                button.requestFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the list takes focus before its children again.
                binding.ipListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });

    }

    private void initVoiceCompatSwitch() {
        // The saved state is applied before the listener is attached, so setting the initial value
        // does not write the mode back through setLocalVoiceCompatMode.
        boolean enabled = VoiceSpeaker.isLocalVoiceCompatMode();
        binding.voiceCompatSwitch.setChecked(enabled);
        updateVoiceCompatSwitchText(enabled);
        binding.voiceCompatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceSpeaker.setLocalVoiceCompatMode(isChecked);
                updateVoiceCompatSwitchText(isChecked);
            }
        });
    }

    private void updateVoiceCompatSwitchText(boolean enabled) {
        // Both the saved flag and this label are updated on each toggle, so the text always
        // matches the switch.
        binding.voiceCompatSwitch.setText(enabled ? "语音兼容模式：开" : "语音兼容模式：关");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.showIpTv:
                    binding.ipListView.setVisibility(View.VISIBLE);
                    binding.showIpTv.setVisibility(View.GONE);
                    break;
                case R.id.cancelTv:
                    try {
                        IPSelectDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.connctBut1:
                    String ip = binding.ipEditText.getText().toString();
                    if (!TextUtils.isEmpty(ip)) {
                        boolean ipv4Address = ip.matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
                        if (ipv4Address) {
                            DeviceSharePrefUtil.put("centerIp", ip);
                            // The service is stopped first and restarted after 2000 ms, so it
                            // reconnects with the newly saved centerIp. The Handler is bound to
                            // the looper of the clicking thread, and the delayed start still runs
                            // after the dialog is dismissed.
                            context.stopService(new Intent(context, DataService.class));
                            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_CLEAR, ""));
                            //重连服务
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.startService(new Intent(context, DataService.class));
                                }
                            }, 2000);
                            IPSelectDialog.this.dismiss();
                        } else {
                            Toast.makeText(context, I18nUtils.getString(R.string.ipge_shi_bu_zheng_que_dlei_shi_ge_shi_yijiueryiliubaerwuwuerwuwu), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, I18nUtils.getString(R.string.ipbu_neng_wei_kong), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.connctBut2:
                    // The saved address is read and written back unchanged, so this only restarts
                    // the service with the current address, even when that address is empty.
                    String ip2 = DeviceSharePrefUtil.get("centerIp", "");
                    DeviceSharePrefUtil.put("centerIp", ip2);
                    context.stopService(new Intent(context, DataService.class));
                    EventBus.getDefault().post(new BaseMessage(MConstants.MSG_CLEAR, ""));
                    //重连服务
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.startService(new Intent(context, DataService.class));
                        }
                    }, 2000);
                    IPSelectDialog.this.dismiss();
                    break;
                case R.id.timeBut1:
                    String time = binding.timeEditText.getText().toString();
                    if (TextUtils.isEmpty(time)) {
                        Toast.makeText(context, I18nUtils.getString(R.string.shi_jian_bu_neng_wei_kong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any text that cannot be parsed as an integer falls back to GAP_TIMES. For
                    // example, "abc" saves GAP_TIMES, while "0" or "-5" are saved exactly as
                    // typed.
                    int changeTime = MainActivity.GAP_TIMES;
                    try {
                        changeTime = Integer.parseInt(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DeviceSharePrefUtil.put("CHANGE_TIME", changeTime);
                    // Listeners receive UPDATE_GAP and read the new interval from preferences.
                    EventBus.getDefault().post(new BaseMessage(MConstants.UPDATE_GAP, ""));
                    Toast.makeText(context, I18nUtils.getString(R.string.xiu_gai_ye_mian_qie_huan_jian_ge_shi_jian_cheng_gong), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.changeOne:
                    // Each mode button saves its mode ("1", "2" or "3"), updates the label, posts
                    // UPDATE_MODE and closes the dialog.
                    DeviceSharePrefUtil.put("currentMode", "1");
                    binding.viewText.setText(I18nUtils.getString(R.string.dang_qian_jie_mian_mo_shi_byi));
                    EventBus.getDefault().post(new BaseMessage(MConstants.UPDATE_MODE, ""));
                    IPSelectDialog.this.dismiss();
                    break;
                case R.id.changeTwo:
                    DeviceSharePrefUtil.put("currentMode", "2");
                    binding.viewText.setText(I18nUtils.getString(R.string.dang_qian_jie_mian_mo_shi_ber));
                    EventBus.getDefault().post(new BaseMessage(MConstants.UPDATE_MODE, ""));
                    IPSelectDialog.this.dismiss();
                    break;
                case R.id.changeThree:
                    DeviceSharePrefUtil.put("currentMode", "3");
                    binding.viewText.setText(I18nUtils.getString(R.string.dang_qian_jie_mian_mo_shi_bcha_yin));
                    EventBus.getDefault().post(new BaseMessage(MConstants.UPDATE_MODE, ""));
                    IPSelectDialog.this.dismiss();
                    break;
            }
        }
    };

    @Override
    public void show() {
        try {
            // If showing fails, the exception is swallowed and the window height is still
            // adjusted.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog is sized to 90% of the display height. For example, a display 1080 pixels
        // high gives a dialog 972 pixels high.
        params.height = (int) (getWindow().getWindowManager().getDefaultDisplay().getHeight() * 0.9);
        getWindow().setAttributes(params);
    }


    public interface OnAccessListener {
        void onConfirm();
    }
}
