// View binding for res/layout/activity_main2.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.myadlibrary.view.MyNativeView;
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.ProtocolView;

/**
 * Binds activity_main2's root to twelve required views: images, text, two Lottie animation views,
 * a chronometer and the app's own ProtocolView and MyNativeView. All are found once in bind and
 * exposed as final fields.
 */
public final class ActivityMain2Binding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivLocation;
  @NonNull public final ImageView ivSetting;
  @NonNull public final LinearLayout llChangeServer;
  @NonNull public final ImageView ivCountry;
  @NonNull public final TextView tvCountry;
  /**
   * A LottieAnimationView, so the element with this id must be one, or the assignment in bind
   * throws ClassCastException; font below follows the same rule.
   */
  @NonNull public final LottieAnimationView vpnLoading;
  @NonNull public final ImageView ivStart;
  @NonNull public final LottieAnimationView font;
  @NonNull public final LinearLayout layoutTime;
  @NonNull public final Chronometer chronometer;
  /**
   * The layout element must be ProtocolView or a subclass, for the same reason.
   */
  @NonNull public final ProtocolView protocolView;
  @NonNull public final MyNativeView myNativeView;

  /**
   * Private with twelve view parameters in field order; only bind calls it, after each view was
   * found, so none is null.
   */
  private ActivityMain2Binding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView ivLocation,
      @NonNull ImageView ivSetting,
      @NonNull LinearLayout llChangeServer,
      @NonNull ImageView ivCountry,
      @NonNull TextView tvCountry,
      @NonNull LottieAnimationView vpnLoading,
      @NonNull ImageView ivStart,
      @NonNull LottieAnimationView font,
      @NonNull LinearLayout layoutTime,
      @NonNull Chronometer chronometer,
      @NonNull ProtocolView protocolView,
      @NonNull MyNativeView myNativeView) {
    this.rootView = rootView;
    this.ivLocation = ivLocation;
    this.ivSetting = ivSetting;
    this.llChangeServer = llChangeServer;
    this.ivCountry = ivCountry;
    this.tvCountry = tvCountry;
    this.vpnLoading = vpnLoading;
    this.ivStart = ivStart;
    this.font = font;
    this.layoutTime = layoutTime;
    this.chronometer = chronometer;
    this.protocolView = protocolView;
    this.myNativeView = myNativeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind received, for setContentView or for adding to a
    // parent.
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. BaseActivity reaches this one-argument inflate by
    // reflection on its binding type argument, so renaming it or changing its parameters breaks
    // every screen that binds through it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false only gives the root the parent's layout params. The optional
    // attach is done by addView below, which keeps bind working on the layout root.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in field order and stop at the first missing view. If only myNativeView
    // were absent, the other eleven would be found first, id would hold R.id.myNativeView, and the
    // exception would name that id.
    missingId: {
      id = R.id.ivLocation;
      ImageView ivLocation = rootView.findViewById(id);
      if (ivLocation == null) break missingId;
      id = R.id.ivSetting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) break missingId;
      id = R.id.llChangeServer;
      LinearLayout llChangeServer = rootView.findViewById(id);
      if (llChangeServer == null) break missingId;
      id = R.id.ivCountry;
      ImageView ivCountry = rootView.findViewById(id);
      if (ivCountry == null) break missingId;
      id = R.id.tvCountry;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) break missingId;
      id = R.id.vpnLoading;
      LottieAnimationView vpnLoading = rootView.findViewById(id);
      if (vpnLoading == null) break missingId;
      id = R.id.ivStart;
      ImageView ivStart = rootView.findViewById(id);
      if (ivStart == null) break missingId;
      id = R.id.font;
      LottieAnimationView font = rootView.findViewById(id);
      if (font == null) break missingId;
      id = R.id.layoutTime;
      LinearLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) break missingId;
      id = R.id.chronometer;
      Chronometer chronometer = rootView.findViewById(id);
      if (chronometer == null) break missingId;
      id = R.id.protocolView;
      ProtocolView protocolView = rootView.findViewById(id);
      if (protocolView == null) break missingId;
      id = R.id.myNativeView;
      MyNativeView myNativeView = rootView.findViewById(id);
      if (myNativeView == null) break missingId;
      // The root is cast to LinearLayout, so a different top-level element in activity_main2
      // throws ClassCastException here.
      return new ActivityMain2Binding((LinearLayout) rootView, ivLocation, ivSetting, llChangeServer, ivCountry, tvCountry, vpnLoading, ivStart, font, layoutTime, chronometer, protocolView, myNativeView);
    }
    // Resolves the failing id to its package:id/name form for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
