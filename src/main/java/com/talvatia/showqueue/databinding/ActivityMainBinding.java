/*
 * Holds direct references to the views of the activity_main layout, so callers reach each one
 * without their own lookups. Either inflate overload inflates that layout and passes its root to
 * bind. bind looks up all 31 child views by id and hands them, with the root, to the private
 * constructor, which makes the immutable binding. Lookups run in a fixed order inside a labeled
 * block. The first view not found ends the chain and becomes an exception naming its id, so a
 * returned binding has every field set to a found view.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatia.showqueue.R;
import com.youth.banner.Banner;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which ViewBinding requires; its declared type
   * means the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Banner comes from a carousel library rather than the platform; the view under this id must be
   * that class or bind fails on the assignment.
   */
  @NonNull
  public final Banner bannerView;

  @NonNull
  public final TextView conectTextView;

  @NonNull
  public final ImageView demoIv;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final TextView makeTimeTv;

  @NonNull
  public final TextView orderNoTv;

  @NonNull
  public final TextView orderNumberTv;

  @NonNull
  public final TextView preparingLargeTitleTv;

  @NonNull
  public final TextView preparingModeThreeTitleTv;

  @NonNull
  public final LinearLayout qcll;

  @NonNull
  public final LinearLayout qcll2;

  @NonNull
  public final TextView qucanTime;

  @NonNull
  public final TextView qucanTitleTv;

  @NonNull
  public final TextView qucanTitleTv2;

  @NonNull
  public final GridView readGridView;

  @NonNull
  public final GridView readGridView2;

  @NonNull
  public final GridView readGridView3;

  @NonNull
  public final TextView readyLargeTitleTv;

  @NonNull
  public final TextView readyModeThreeTitleTv;

  @NonNull
  public final TextView readyTitleTv;

  @NonNull
  public final TextView readyTitleTv2;

  @NonNull
  public final TextView readyTitleTv3;

  @NonNull
  public final LinearLayout rightLl;

  @NonNull
  public final GridView takeMeatGridView;

  @NonNull
  public final GridView takeMeatGridView2;

  @NonNull
  public final GridView takeMeatGridView3;

  @NonNull
  public final TextView timeTv;

  /**
   * Media3 PlayerView, looked up last in bind, so a layout missing only this view still runs all
   * 30 earlier lookups before failing.
   */
  @NonNull
  public final PlayerView videoPlayerView;

  /**
   * Private, so instances come only from bind after every lookup succeeded; arguments are
   * positional, and swapping two of the same type, such as two TextViews, would compile yet wire
   * the wrong view to a field.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull Banner bannerView,
      @NonNull TextView conectTextView, @NonNull ImageView demoIv, @NonNull LinearLayout layout1,
      @NonNull LinearLayout layout2, @NonNull LinearLayout layout3, @NonNull LinearLayout layout4,
      @NonNull TextView makeTimeTv, @NonNull TextView orderNoTv, @NonNull TextView orderNumberTv,
      @NonNull TextView preparingLargeTitleTv, @NonNull TextView preparingModeThreeTitleTv,
      @NonNull LinearLayout qcll, @NonNull LinearLayout qcll2, @NonNull TextView qucanTime,
      @NonNull TextView qucanTitleTv, @NonNull TextView qucanTitleTv2, @NonNull GridView readGridView,
      @NonNull GridView readGridView2, @NonNull GridView readGridView3,
      @NonNull TextView readyLargeTitleTv, @NonNull TextView readyModeThreeTitleTv,
      @NonNull TextView readyTitleTv, @NonNull TextView readyTitleTv2, @NonNull TextView readyTitleTv3,
      @NonNull LinearLayout rightLl, @NonNull GridView takeMeatGridView,
      @NonNull GridView takeMeatGridView2, @NonNull GridView takeMeatGridView3,
      @NonNull TextView timeTv, @NonNull PlayerView videoPlayerView) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.conectTextView = conectTextView;
    this.demoIv = demoIv;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.makeTimeTv = makeTimeTv;
    this.orderNoTv = orderNoTv;
    this.orderNumberTv = orderNumberTv;
    this.preparingLargeTitleTv = preparingLargeTitleTv;
    this.preparingModeThreeTitleTv = preparingModeThreeTitleTv;
    this.qcll = qcll;
    this.qcll2 = qcll2;
    this.qucanTime = qucanTime;
    this.qucanTitleTv = qucanTitleTv;
    this.qucanTitleTv2 = qucanTitleTv2;
    this.readGridView = readGridView;
    this.readGridView2 = readGridView2;
    this.readGridView3 = readGridView3;
    this.readyLargeTitleTv = readyLargeTitleTv;
    this.readyModeThreeTitleTv = readyModeThreeTitleTv;
    this.readyTitleTv = readyTitleTv;
    this.readyTitleTv2 = readyTitleTv2;
    this.readyTitleTv3 = readyTitleTv3;
    this.rightLl = rightLl;
    this.takeMeatGridView = takeMeatGridView;
    this.takeMeatGridView2 = takeMeatGridView2;
    this.takeMeatGridView3 = takeMeatGridView3;
    this.timeTv = timeTv;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same RelativeLayout that was passed to bind, ready to be set as content or added to a
    // container.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot resolve the root's layout_ attributes against a
    // container, and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params for
    // that parent type without adding the view; attaching separately below keeps root as the
    // layout's own root, whereas attaching here would return the parent and bind would cast the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so after a break it names the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this block to the shared error path below; success returns
    // from inside it.
    missingId: {
      id = R.id.bannerView;
      // findChildViewById searches only below the root and returns null when nothing matches; a
      // view of another class under this id throws ClassCastException on assignment instead of
      // yielding null.
      Banner bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.conectTextView;
      TextView conectTextView = ViewBindings.findChildViewById(rootView, id);
      if (conectTextView == null) {
        break missingId;
      }

      id = R.id.demoIv;
      ImageView demoIv = ViewBindings.findChildViewById(rootView, id);
      if (demoIv == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.makeTimeTv;
      TextView makeTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (makeTimeTv == null) {
        break missingId;
      }

      id = R.id.orderNoTv;
      TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNoTv == null) {
        break missingId;
      }

      id = R.id.orderNumberTv;
      TextView orderNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTv == null) {
        break missingId;
      }

      id = R.id.preparingLargeTitleTv;
      TextView preparingLargeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (preparingLargeTitleTv == null) {
        break missingId;
      }

      id = R.id.preparingModeThreeTitleTv;
      TextView preparingModeThreeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (preparingModeThreeTitleTv == null) {
        break missingId;
      }

      id = R.id.qcll;
      LinearLayout qcll = ViewBindings.findChildViewById(rootView, id);
      if (qcll == null) {
        break missingId;
      }

      id = R.id.qcll2;
      LinearLayout qcll2 = ViewBindings.findChildViewById(rootView, id);
      if (qcll2 == null) {
        break missingId;
      }

      id = R.id.qucanTime;
      TextView qucanTime = ViewBindings.findChildViewById(rootView, id);
      if (qucanTime == null) {
        break missingId;
      }

      id = R.id.qucanTitleTv;
      TextView qucanTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (qucanTitleTv == null) {
        break missingId;
      }

      id = R.id.qucanTitleTv2;
      TextView qucanTitleTv2 = ViewBindings.findChildViewById(rootView, id);
      if (qucanTitleTv2 == null) {
        break missingId;
      }

      id = R.id.readGridView;
      GridView readGridView = ViewBindings.findChildViewById(rootView, id);
      if (readGridView == null) {
        break missingId;
      }

      id = R.id.readGridView2;
      GridView readGridView2 = ViewBindings.findChildViewById(rootView, id);
      if (readGridView2 == null) {
        break missingId;
      }

      id = R.id.readGridView3;
      GridView readGridView3 = ViewBindings.findChildViewById(rootView, id);
      if (readGridView3 == null) {
        break missingId;
      }

      id = R.id.readyLargeTitleTv;
      TextView readyLargeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (readyLargeTitleTv == null) {
        break missingId;
      }

      id = R.id.readyModeThreeTitleTv;
      TextView readyModeThreeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (readyModeThreeTitleTv == null) {
        break missingId;
      }

      id = R.id.readyTitleTv;
      TextView readyTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (readyTitleTv == null) {
        break missingId;
      }

      id = R.id.readyTitleTv2;
      TextView readyTitleTv2 = ViewBindings.findChildViewById(rootView, id);
      if (readyTitleTv2 == null) {
        break missingId;
      }

      id = R.id.readyTitleTv3;
      TextView readyTitleTv3 = ViewBindings.findChildViewById(rootView, id);
      if (readyTitleTv3 == null) {
        break missingId;
      }

      id = R.id.rightLl;
      LinearLayout rightLl = ViewBindings.findChildViewById(rootView, id);
      if (rightLl == null) {
        break missingId;
      }

      id = R.id.takeMeatGridView;
      GridView takeMeatGridView = ViewBindings.findChildViewById(rootView, id);
      if (takeMeatGridView == null) {
        break missingId;
      }

      id = R.id.takeMeatGridView2;
      GridView takeMeatGridView2 = ViewBindings.findChildViewById(rootView, id);
      if (takeMeatGridView2 == null) {
        break missingId;
      }

      id = R.id.takeMeatGridView3;
      GridView takeMeatGridView3 = ViewBindings.findChildViewById(rootView, id);
      if (takeMeatGridView3 == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Reached only after all 31 lookups succeed; the cast means binding a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new ActivityMainBinding((RelativeLayout) rootView, bannerView, conectTextView, demoIv,
          layout1, layout2, layout3, layout4, makeTimeTv, orderNoTv, orderNumberTv,
          preparingLargeTitleTv, preparingModeThreeTitleTv, qcll, qcll2, qucanTime, qucanTitleTv,
          qucanTitleTv2, readGridView, readGridView2, readGridView3, readyLargeTitleTv,
          readyModeThreeTitleTv, readyTitleTv, readyTitleTv2, readyTitleTv3, rightLl, takeMeatGridView,
          takeMeatGridView2, takeMeatGridView3, timeTv, videoPlayerView);
    }
    // Example: if only readGridView2 is absent, the first 18 lookups succeed, the 19th breaks with
    // id set to R.id.readGridView2, and the message ends with the package name followed by
    // :id/readGridView2.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object is built on this path, so no caller ever holds one with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
