/*
 * Binds the item_ip_adapter layout, exposing a Button named confirmTextView and a TextView named
 * ipTextView beneath a LinearLayout root. inflate creates the tree and delegates to bind, which
 * must find both children before the private constructor runs; otherwise bind throws naming the
 * first missing ID.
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

public final class ItemIpAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the view found at this ID to a Button variable, so a view of another type there
   * fails with ClassCastException at that assignment.
   */
  @NonNull
  public final Button confirmTextView;

  @NonNull
  public final TextView ipTextView;

  private ItemIpAdapterBinding(@NonNull LinearLayout rootView, @NonNull Button confirmTextView,
      @NonNull TextView ipTextView) {
    this.rootView = rootView;
    this.confirmTextView = confirmTextView;
    this.ipTextView = ipTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIpAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIpAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets this item's own root. Attachment, when requested,
    // happens through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ip_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIpAdapterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // confirmTextView is checked before ipTextView, so if both are absent the exception names
    // confirmTextView.
    missingId: {
      id = R.id.confirmTextView;
      Button confirmTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmTextView == null) {
        break missingId;
      }

      id = R.id.ipTextView;
      TextView ipTextView = ViewBindings.findChildViewById(rootView, id);
      if (ipTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found, so a root of another
      // type surfaces here as ClassCastException.
      return new ItemIpAdapterBinding((LinearLayout) rootView, confirmTextView, ipTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
