/*
 * Holds the views of the dialog_ip_connect_choice layout, two Buttons and two TextViews under a
 * LinearLayout root. inflate passes the inflated root to bind, which looks up the four views in
 * turn and either builds the binding or throws with the id of the first view not found.
 */
package com.talvatia.showqueue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;

/**
 * IP连接方式选择对话框布局
 */
public final class DialogIpConnectChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button autoScanBtn;

  @NonNull
  public final Button manualInputBtn;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView titleTv;

  private DialogIpConnectChoiceBinding(@NonNull LinearLayout rootView, @NonNull Button autoScanBtn,
      @NonNull Button manualInputBtn, @NonNull TextView messageTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.autoScanBtn = autoScanBtn;
    this.manualInputBtn = manualInputBtn;
    this.messageTv = messageTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIpConnectChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIpConnectChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params; attaching is done below, so bind
    // gets the layout root.
    View root = inflater.inflate(R.layout.dialog_ip_connect_choice, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIpConnectChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Buttons are looked up first, so a layout missing both a button and a text view reports the
      // button.
      id = R.id.autoScanBtn;
      Button autoScanBtn = ViewBindings.findChildViewById(rootView, id);
      if (autoScanBtn == null) {
        break missingId;
      }

      id = R.id.manualInputBtn;
      Button manualInputBtn = ViewBindings.findChildViewById(rootView, id);
      if (manualInputBtn == null) {
        break missingId;
      }

      id = R.id.messageTv;
      TextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // All four views were found; the cast requires the layout's root to be a LinearLayout.
      return new DialogIpConnectChoiceBinding((LinearLayout) rootView, autoScanBtn, manualInputBtn,
          messageTv, titleTv);
    }
    // Example: if only titleTv is missing, three lookups succeed, id stays R.id.titleTv, and the
    // message ends with :id/titleTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
