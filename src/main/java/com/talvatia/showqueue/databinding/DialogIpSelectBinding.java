/*
 * Wraps one inflated dialog_ip_select view tree and exposes its child views as typed public final
 * fields, so callers read them directly instead of repeating findViewById calls. Control enters
 * through either inflate overload, which builds the tree and passes its root to bind, or through
 * bind directly for a tree built elsewhere. bind resolves every required child once and stops at
 * the first absent ID. Only after all lookups succeed does it run the private constructor, so no
 * field of a returned instance is null.
 */
package com.talvatia.showqueue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;

/**
 * Instances come only from bind, because the constructor is private, and every reference is final,
 * so a re-inflated layout needs a new binding object.
 */
public final class DialogIpSelectBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed LinearLayout because bind casts the view it receives; getRoot
   * hands back this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelTv;

  @NonNull
  public final LinearLayout changeLl;

  @NonNull
  public final Button changeOne;

  @NonNull
  public final Button changeThree;

  @NonNull
  public final Button changeTwo;

  @NonNull
  public final Button connctBut1;

  @NonNull
  public final Button connctBut2;

  @NonNull
  public final LinearLayout hisLl;

  @NonNull
  public final LinearLayout inputIpLl;

  @NonNull
  public final EditText ipEditText;

  @NonNull
  public final TextView ipHisTextV;

  @NonNull
  public final ListView ipListView;

  @NonNull
  public final Button showIpTv;

  @NonNull
  public final Button timeBut1;

  @NonNull
  public final EditText timeEditText;

  @NonNull
  public final TextView viewText;

  @NonNull
  public final Switch voiceCompatSwitch;

  /**
   * Stores the resolved views exactly as given and performs no lookup or null check itself, which
   * is why bind checks every view before calling it.
   */
  private DialogIpSelectBinding(@NonNull LinearLayout rootView, @NonNull Button cancelTv,
      @NonNull LinearLayout changeLl, @NonNull Button changeOne, @NonNull Button changeThree,
      @NonNull Button changeTwo, @NonNull Button connctBut1, @NonNull Button connctBut2,
      @NonNull LinearLayout hisLl, @NonNull LinearLayout inputIpLl, @NonNull EditText ipEditText,
      @NonNull TextView ipHisTextV, @NonNull ListView ipListView, @NonNull Button showIpTv,
      @NonNull Button timeBut1, @NonNull EditText timeEditText, @NonNull TextView viewText,
      @NonNull Switch voiceCompatSwitch) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.changeLl = changeLl;
    this.changeOne = changeOne;
    this.changeThree = changeThree;
    this.changeTwo = changeTwo;
    this.connctBut1 = connctBut1;
    this.connctBut2 = connctBut2;
    this.hisLl = hisLl;
    this.inputIpLl = inputIpLl;
    this.ipEditText = ipEditText;
    this.ipHisTextV = ipHisTextV;
    this.ipListView = ipListView;
    this.showIpTv = showIpTv;
    this.timeBut1 = timeBut1;
    this.timeEditText = timeEditText;
    this.viewText = viewText;
    this.voiceCompatSwitch = voiceCompatSwitch;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to LinearLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout parameters are not resolved against any container, and
   * the view stays detached.
   */
  @NonNull
  public static DialogIpSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false and then added by hand when requested,
   * so bind receives the layout's own root rather than the parent LayoutInflater would return when
   * attaching. Passing true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static DialogIpSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so LayoutInflater can build layout parameters suited to that
    // container type, even though it does not attach the view here.
    View root = inflater.inflate(R.layout.dialog_ip_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required child is looked up in a fixed order, and its ID is written into id before the
   * lookup. When a lookup returns null, the labeled break leaves id holding exactly the ID that
   * was missing.
   */
  @NonNull
  public static DialogIpSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the return and falls through to the exception; reaching the
    // return means all 17 lookups succeeded.
    missingId: {
      // For example, if changeOne and timeBut1 were both absent, the search stops at changeOne,
      // only that ID appears in the message, and later views are never searched.
      id = R.id.cancelTv;
      Button cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.changeLl;
      LinearLayout changeLl = ViewBindings.findChildViewById(rootView, id);
      if (changeLl == null) {
        break missingId;
      }

      id = R.id.changeOne;
      Button changeOne = ViewBindings.findChildViewById(rootView, id);
      if (changeOne == null) {
        break missingId;
      }

      id = R.id.changeThree;
      Button changeThree = ViewBindings.findChildViewById(rootView, id);
      if (changeThree == null) {
        break missingId;
      }

      id = R.id.changeTwo;
      Button changeTwo = ViewBindings.findChildViewById(rootView, id);
      if (changeTwo == null) {
        break missingId;
      }

      id = R.id.connctBut1;
      Button connctBut1 = ViewBindings.findChildViewById(rootView, id);
      if (connctBut1 == null) {
        break missingId;
      }

      id = R.id.connctBut2;
      Button connctBut2 = ViewBindings.findChildViewById(rootView, id);
      if (connctBut2 == null) {
        break missingId;
      }

      id = R.id.hisLl;
      LinearLayout hisLl = ViewBindings.findChildViewById(rootView, id);
      if (hisLl == null) {
        break missingId;
      }

      id = R.id.inputIpLl;
      LinearLayout inputIpLl = ViewBindings.findChildViewById(rootView, id);
      if (inputIpLl == null) {
        break missingId;
      }

      id = R.id.ipEditText;
      EditText ipEditText = ViewBindings.findChildViewById(rootView, id);
      if (ipEditText == null) {
        break missingId;
      }

      id = R.id.ipHisTextV;
      TextView ipHisTextV = ViewBindings.findChildViewById(rootView, id);
      if (ipHisTextV == null) {
        break missingId;
      }

      id = R.id.ipListView;
      ListView ipListView = ViewBindings.findChildViewById(rootView, id);
      if (ipListView == null) {
        break missingId;
      }

      id = R.id.showIpTv;
      Button showIpTv = ViewBindings.findChildViewById(rootView, id);
      if (showIpTv == null) {
        break missingId;
      }

      id = R.id.timeBut1;
      Button timeBut1 = ViewBindings.findChildViewById(rootView, id);
      if (timeBut1 == null) {
        break missingId;
      }

      id = R.id.timeEditText;
      EditText timeEditText = ViewBindings.findChildViewById(rootView, id);
      if (timeEditText == null) {
        break missingId;
      }

      id = R.id.viewText;
      TextView viewText = ViewBindings.findChildViewById(rootView, id);
      if (viewText == null) {
        break missingId;
      }

      id = R.id.voiceCompatSwitch;
      Switch voiceCompatSwitch = ViewBindings.findChildViewById(rootView, id);
      if (voiceCompatSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is any other view type;
      // it runs only after every child has been found.
      return new DialogIpSelectBinding((LinearLayout) rootView, cancelTv, changeLl, changeOne,
          changeThree, changeTwo, connctBut1, connctBut2, hisLl, inputIpLl, ipEditText, ipHisTextV,
          ipListView, showIpTv, timeBut1, timeEditText, viewText, voiceCompatSwitch);
    }
    // Turns the numeric ID of the first missing view into its full resource name, so the failure
    // message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
