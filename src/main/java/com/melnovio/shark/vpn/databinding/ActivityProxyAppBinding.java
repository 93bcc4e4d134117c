// View binding for res/layout/activity_proxy_app.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.HeadView;

/**
 * Holds the root of activity_proxy_app and five required child views found by id. The constructor
 * is private, so instances come only from bind, called directly or through inflate.
 */
public final class ActivityProxyAppBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final CheckBox cbAll;
  @NonNull public final RecyclerView recycler;
  @NonNull public final LottieAnimationView loading;
  @NonNull public final Button btnCommit;

  private ActivityProxyAppBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull CheckBox cbAll,
      @NonNull RecyclerView recycler,
      @NonNull LottieAnimationView loading,
      @NonNull Button btnCommit) {
    this.rootView = rootView;
    this.headView = headView;
    this.cbAll = cbAll;
    this.recycler = recycler;
    this.loading = loading;
    this.btnCommit = btnCommit;
  }

  /**
   * Returns the same LinearLayout that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from one and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityProxyAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProxyAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params made for that parent.
    // Attaching is then done by hand below, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_proxy_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id in layout order. The first null breaks out of the labelled block
   * with id still holding that view's id, and the exception names it. For example, a layout
   * without cbAll fails with a message ending in that id's resource name.
   */
  @NonNull
  public static ActivityProxyAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.cbAll;
      CheckBox cbAll = rootView.findViewById(id);
      if (cbAll == null) break missingId;
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) break missingId;
      id = R.id.loading;
      LottieAnimationView loading = rootView.findViewById(id);
      if (loading == null) break missingId;
      id = R.id.btnCommit;
      Button btnCommit = rootView.findViewById(id);
      if (btnCommit == null) break missingId;
      // The cast assumes the layout's root is a LinearLayout; any other root throws
      // ClassCastException.
      return new ActivityProxyAppBinding((LinearLayout) rootView, headView, cbAll, recycler, loading, btnCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
