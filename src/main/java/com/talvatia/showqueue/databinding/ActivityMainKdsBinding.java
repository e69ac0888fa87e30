/*
 * Holds references to the views of the activity_main_kds layout: two ImageViews, two
 * LinearLayouts, a TextView, a GridView and a nested RelativeLayout under a RelativeLayout root.
 * inflate hands the inflated root to bind, which looks up the seven children in a fixed order; the
 * first one missing ends the lookups with an exception naming its id, otherwise the private
 * constructor stores them all.
 */
package com.talvatia.showqueue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;

public final class ActivityMainKdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final LinearLayout callLl;

  @NonNull
  public final TextView foodCountTv;

  @NonNull
  public final GridView foodGridView;

  @NonNull
  public final LinearLayout historyLl;

  @NonNull
  public final ImageView setImageView;

  /**
   * A RelativeLayout nested under the root, distinct from rootView; it is found by id like the
   * other children.
   */
  @NonNull
  public final RelativeLayout topRl;

  private ActivityMainKdsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull LinearLayout callLl,
      @NonNull TextView foodCountTv, @NonNull GridView foodGridView,
      @NonNull LinearLayout historyLl, @NonNull ImageView setImageView,
      @NonNull RelativeLayout topRl) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.callLl = callLl;
    this.foodCountTv = foodCountTv;
    this.foodGridView = foodGridView;
    this.historyLl = historyLl;
    this.setImageView = setImageView;
    this.topRl = topRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainKdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainKdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below so bind receives the
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.activity_main_kds, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainKdsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that failed.
    int id;
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.callLl;
      LinearLayout callLl = ViewBindings.findChildViewById(rootView, id);
      if (callLl == null) {
        break missingId;
      }

      id = R.id.foodCountTv;
      TextView foodCountTv = ViewBindings.findChildViewById(rootView, id);
      if (foodCountTv == null) {
        break missingId;
      }

      id = R.id.foodGridView;
      GridView foodGridView = ViewBindings.findChildViewById(rootView, id);
      if (foodGridView == null) {
        break missingId;
      }

      id = R.id.historyLl;
      LinearLayout historyLl = ViewBindings.findChildViewById(rootView, id);
      if (historyLl == null) {
        break missingId;
      }

      id = R.id.setImageView;
      ImageView setImageView = ViewBindings.findChildViewById(rootView, id);
      if (setImageView == null) {
        break missingId;
      }

      id = R.id.topRl;
      RelativeLayout topRl = ViewBindings.findChildViewById(rootView, id);
      if (topRl == null) {
        break missingId;
      }

      // Runs only when all seven lookups found a view; the root must be a RelativeLayout or this
      // cast throws.
      return new ActivityMainKdsBinding((RelativeLayout) rootView, backImageView, callLl,
          foodCountTv, foodGridView, historyLl, setImageView, topRl);
    }
    // Example: if only historyLl is missing, the first four lookups succeed and the fifth breaks,
    // so the message ends with :id/historyLl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
