// View binding for res/layout/activity_connection.xml in the form Android's view binder generates it (this build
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
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.HeadView;

/**
 * Keeps activity_connection's root plus seven required views, each found once in bind, so a screen
 * reads fields instead of searching the tree each time.
 */
public final class ActivityConnectionBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final ImageView ivCountry;
  @NonNull public final TextView tvCountry;
  /**
   * Only the platform Chronometer view is held here; its base time and running state belong to
   * whoever uses the binding.
   */
  @NonNull public final Chronometer chronometer;
  @NonNull public final TextView tvDownload;
  @NonNull public final TextView tvUpload;
  /**
   * Typed LinearLayout, so the element with this id must be a LinearLayout or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull public final LinearLayout llRate;

  private ActivityConnectionBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull ImageView ivCountry,
      @NonNull TextView tvCountry,
      @NonNull Chronometer chronometer,
      @NonNull TextView tvDownload,
      @NonNull TextView tvUpload,
      @NonNull LinearLayout llRate) {
    this.rootView = rootView;
    this.headView = headView;
    this.ivCountry = ivCountry;
    this.tvCountry = tvCountry;
    this.chronometer = chronometer;
    this.tvDownload = tvDownload;
    this.tvUpload = tvUpload;
    this.llRate = llRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root is built without parent layout params and left for
    // the caller, for example setContentView, to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is a separate addView, so the view
    // handed to bind is always the layout's root.
    View root = inflater.inflate(R.layout.activity_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. If chronometer is missing, headView,
    // ivCountry and tvCountry are found, id is left at R.id.chronometer, and tvDownload, tvUpload
    // and llRate are never searched.
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.ivCountry;
      ImageView ivCountry = rootView.findViewById(id);
      if (ivCountry == null) break missingId;
      id = R.id.tvCountry;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) break missingId;
      id = R.id.chronometer;
      Chronometer chronometer = rootView.findViewById(id);
      if (chronometer == null) break missingId;
      id = R.id.tvDownload;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) break missingId;
      id = R.id.tvUpload;
      TextView tvUpload = rootView.findViewById(id);
      if (tvUpload == null) break missingId;
      id = R.id.llRate;
      LinearLayout llRate = rootView.findViewById(id);
      if (llRate == null) break missingId;
      // Casting the root fails with ClassCastException unless the layout's top element is a
      // LinearLayout.
      return new ActivityConnectionBinding((LinearLayout) rootView, headView, ivCountry, tvCountry, chronometer, tvDownload, tvUpload, llRate);
    }
    // getResourceName turns the stored id into package:type/entry form, so the message names the
    // layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
