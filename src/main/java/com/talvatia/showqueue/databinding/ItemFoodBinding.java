/*
 * Binds the item_food layout to three TextView references, foodDesTv, foodNameTv and tableNameTv,
 * under a LinearLayout root. Either inflate overload builds the tree and passes its root to bind.
 * bind finds each child, aborts on the first absent one, and only then constructs the binding, so
 * no field is null.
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

public final class ItemFoodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView foodDesTv;

  @NonNull
  public final TextView foodNameTv;

  @NonNull
  public final TextView tableNameTv;

  private ItemFoodBinding(@NonNull LinearLayout rootView, @NonNull TextView foodDesTv,
      @NonNull TextView foodNameTv, @NonNull TextView tableNameTv) {
    this.rootView = rootView;
    this.foodDesTv = foodDesTv;
    this.foodNameTv = foodNameTv;
    this.tableNameTv = tableNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to LayoutInflater; the root is added manually, so bind
    // always receives the item's root view, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_food, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run foodDesTv, foodNameTv, tableNameTv. If foodNameTv is missing, id still holds its
    // ID when the break reaches the throw, and tableNameTv is never searched.
    missingId: {
      id = R.id.foodDesTv;
      TextView foodDesTv = ViewBindings.findChildViewById(rootView, id);
      if (foodDesTv == null) {
        break missingId;
      }

      id = R.id.foodNameTv;
      TextView foodNameTv = ViewBindings.findChildViewById(rootView, id);
      if (foodNameTv == null) {
        break missingId;
      }

      id = R.id.tableNameTv;
      TextView tableNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tableNameTv == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, otherwise this cast throws ClassCastException even though
      // all three children were found.
      return new ItemFoodBinding((LinearLayout) rootView, foodDesTv, foodNameTv, tableNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
