/*
 * Binds the layout_dialog_load layout to typed references under a LinearLayout root: an ImageView
 * named cancelBtn, a nested LinearLayout named infoLayout, a TextView named msgTv and a
 * ProgressBar named progressBar. Callers go through inflate, or through bind for an existing tree.
 * bind resolves the four children in order and constructs the binding only when none is missing.
 */
package com.talvatia.showqueue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;

public final class LayoutDialogLoadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private and reached only from bind, after each argument has been checked against null.
   */
  private LayoutDialogLoadBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelBtn,
      @NonNull LinearLayout infoLayout, @NonNull TextView msgTv, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.infoLayout = infoLayout;
    this.msgTv = msgTv;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against a container, and the
   * view stays detached.
   */
  @NonNull
  public static LayoutDialogLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater returning the inflated root itself. Attaching is done
    // separately, so bind never sees the parent, and a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_dialog_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogLoadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first; a null result breaks out, and the code after the
    // block turns that ID into a resource name for the NullPointerException message. With
    // cancelBtn present but infoLayout absent, the message names infoLayout and msgTv is never
    // searched.
    missingId: {
      id = R.id.cancelBtn;
      ImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.msgTv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all four children have already
      // been found.
      return new LayoutDialogLoadBinding((LinearLayout) rootView, cancelBtn, infoLayout, msgTv,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
