// View binding for res/layout/activity_server.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.melnovio.shark.vpn.R;

/**
 * Binds the root of activity_server and its three required children. The constructor is private,
 * so bind builds every instance, called directly or through inflate.
 */
public final class ActivityServerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ibLeft;
  @NonNull public final LottieAnimationView ibRight;
  @NonNull public final RecyclerView recycler;

  private ActivityServerBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView ibLeft,
      @NonNull LottieAnimationView ibRight,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.ibLeft = ibLeft;
    this.ibRight = ibRight;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the parent's LayoutParams be generated for
    // the root. addView below then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ibLeft, ibRight and recycler in that order. Each lookup first stores its id, so after a
   * break, id names the view that was missing. getResourceName then turns it into the
   * package:type/entry form for the message.
   */
  @NonNull
  public static ActivityServerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ibLeft;
      ImageView ibLeft = rootView.findViewById(id);
      if (ibLeft == null) break missingId;
      id = R.id.ibRight;
      LottieAnimationView ibRight = rootView.findViewById(id);
      if (ibRight == null) break missingId;
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) break missingId;
      // rootView must be a LinearLayout or this cast throws.
      return new ActivityServerBinding((LinearLayout) rootView, ibLeft, ibRight, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
