/*
 * A modal loading dialog with a message and an optional cancel button. Both the message and the
 * cancel flag can be set before the layout exists: they are kept in fields and applied once
 * onCreate inflates the binding.
 */
package com.talvatia.showqueue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvatia.showqueue.R;
import com.talvatia.showqueue.databinding.LayoutDialogLoadBinding;

public class LoadDialog extends Dialog {
    private LayoutDialogLoadBinding binding;
    /**
     * This is read each time the dialog is shown, so a change takes effect at the next show.
     */
    private boolean canCancel = false;

    /**
     * Holds the text until the binding exists. onCreate passes it back through setMessage.
     */
    private String message = "";
    public Context context;

    public LoadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected LoadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public LoadDialog(Context context) {
        this(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutDialogLoadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This applies any message that was set before the first show.
        setMessage(message);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LoadDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // INVISIBLE hides the button but keeps its space, so the layout does not shift
                // between the two states.
                binding.cancelBtn.setVisibility(canCancel?View.VISIBLE:View.INVISIBLE);
            }
        });
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the binding is null, so only the field is updated here. Null or empty
        // text clears the view.
        if(binding != null){
            if(TextUtils.isEmpty(message)){
                binding.msgTv.setText("");
            }else{
                binding.msgTv.setText(message);
            }
        }
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing, for example when the window cannot be attached, are printed
            // and not rethrown.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
