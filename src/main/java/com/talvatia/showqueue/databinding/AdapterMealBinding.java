/*
 * Holds the views of the adapter_meal layout, a LinearLayout root with two TextViews. bind casts
 * the root to get mealLl, then looks up numberTv and typeTv; if either is missing it throws with
 * that view's id.
 */
package com.talvatia.showqueue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;

public final class AdapterMealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mealLl;

  @NonNull
  public final TextView numberTv;

  @NonNull
  public final TextView typeTv;

  private AdapterMealBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mealLl,
      @NonNull TextView numberTv, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.mealLl = mealLl;
    this.numberTv = numberTv;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_meal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMealBinding bind(@NonNull View rootView) {
    // The root layout itself is the meal container.
    LinearLayout mealLl = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before any id is checked.
    int id;
    missingId: {
      id = R.id.numberTv;
      TextView numberTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTv == null) {
        break missingId;
      }

      id = R.id.typeTv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      // rootView and mealLl are the same object, passed twice; findChildViewById searches only
      // below the root, so the root could not be found that way.
      return new AdapterMealBinding((LinearLayout) rootView, mealLl, numberTv, typeTv);
    }
    // Example: if typeTv is absent, numberTv is found, id is left at R.id.typeTv, and the message
    // ends with :id/typeTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
