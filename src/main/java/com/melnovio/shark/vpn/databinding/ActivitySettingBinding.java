// View binding for res/layout/activity_setting.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.HeadView;

/**
 * Binds activity_setting: the root LinearLayout, its HeadView and six TextViews, all of them
 * required.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final TextView navProxy;
  @NonNull public final TextView navShare;
  @NonNull public final TextView navFeedback;
  @NonNull public final TextView navRate;
  @NonNull public final TextView navMenuPrivacy;
  @NonNull public final TextView navMenuAbout;

  private ActivitySettingBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull TextView navProxy,
      @NonNull TextView navShare,
      @NonNull TextView navFeedback,
      @NonNull TextView navRate,
      @NonNull TextView navMenuPrivacy,
      @NonNull TextView navMenuAbout) {
    this.rootView = rootView;
    this.headView = headView;
    this.navProxy = navProxy;
    this.navShare = navShare;
    this.navFeedback = navFeedback;
    this.navRate = navRate;
    this.navMenuPrivacy = navMenuPrivacy;
    this.navMenuAbout = navMenuAbout;
  }

  /**
   * Returns the root view handed to bind, unchanged.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent; the result is not attached anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent, which bind needs. attachToParent then adds the root to parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs seven lookups in layout order, headView first and navMenuAbout last. findViewById
   * searches rootView and its descendants, and a null result jumps past the constructor call to
   * the throw.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.navProxy;
      TextView navProxy = rootView.findViewById(id);
      if (navProxy == null) break missingId;
      id = R.id.navShare;
      TextView navShare = rootView.findViewById(id);
      if (navShare == null) break missingId;
      id = R.id.navFeedback;
      TextView navFeedback = rootView.findViewById(id);
      if (navFeedback == null) break missingId;
      id = R.id.navRate;
      TextView navRate = rootView.findViewById(id);
      if (navRate == null) break missingId;
      id = R.id.navMenuPrivacy;
      TextView navMenuPrivacy = rootView.findViewById(id);
      if (navMenuPrivacy == null) break missingId;
      id = R.id.navMenuAbout;
      TextView navMenuAbout = rootView.findViewById(id);
      if (navMenuAbout == null) break missingId;
      // Reached only when all seven views exist; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivitySettingBinding((LinearLayout) rootView, headView, navProxy, navShare, navFeedback, navRate, navMenuPrivacy, navMenuAbout);
    }
    // The missing view is reported as a NullPointerException whose message carries the resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
