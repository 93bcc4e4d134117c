// View binding for res/layout/activity_splash.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;

/**
 * Binds activity_splash, whose root is a FrameLayout rather than a LinearLayout, to six required
 * child views.
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so that getRoot returns it without a cast.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout layoutPrivacy;
  @NonNull public final TextView tvPrivacy;
  @NonNull public final Button btnAgree;
  @NonNull public final LinearLayout layoutSplash;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView tvProgress;

  private ActivitySplashBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutPrivacy,
      @NonNull TextView tvPrivacy,
      @NonNull Button btnAgree,
      @NonNull LinearLayout layoutSplash,
      @NonNull ProgressBar progressBar,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.layoutPrivacy = layoutPrivacy;
    this.tvPrivacy = tvPrivacy;
    this.btnAgree = btnAgree;
    this.layoutSplash = layoutSplash;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
  }

  /**
   * Covariant override: callers get a FrameLayout, not just a View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with a null parent and no attaching.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached so the returned view is the layout root. With attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds layoutPrivacy, tvPrivacy, btnAgree, layoutSplash, progressBar and tvProgress in that
   * order, stopping at the first that is absent. Only when all six are found does it build the
   * binding.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: break missingId skips the return and falls through to the error, with id
    // left at the failed lookup.
    missingId: {
      id = R.id.layoutPrivacy;
      LinearLayout layoutPrivacy = rootView.findViewById(id);
      if (layoutPrivacy == null) break missingId;
      id = R.id.tvPrivacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) break missingId;
      id = R.id.btnAgree;
      Button btnAgree = rootView.findViewById(id);
      if (btnAgree == null) break missingId;
      id = R.id.layoutSplash;
      LinearLayout layoutSplash = rootView.findViewById(id);
      if (layoutSplash == null) break missingId;
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) break missingId;
      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) break missingId;
      // Casting to FrameLayout means bind accepts only a FrameLayout root; a view of another type
      // throws ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, layoutPrivacy, tvPrivacy, btnAgree, layoutSplash, progressBar, tvProgress);
    }
    // Turns the failed id into its resource name, so a layout lacking btnAgree yields a message
    // ending in "id/btnAgree".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
