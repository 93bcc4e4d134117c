// View binding for res/layout/item_server.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;

/**
 * Binds one item_server row: two ImageViews and two TextViews under a LinearLayout root, all four
 * required.
 */
public final class ItemServerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivCountry;
  @NonNull public final TextView tvCountry;
  @NonNull public final TextView tvDelay;
  @NonNull public final ImageView ivChecked;

  private ItemServerBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView ivCountry,
      @NonNull TextView tvCountry,
      @NonNull TextView tvDelay,
      @NonNull ImageView ivChecked) {
    this.rootView = rootView;
    this.ivCountry = ivCountry;
    this.tvCountry = tvCountry;
    this.tvDelay = tvDelay;
    this.ivChecked = ivChecked;
  }

  /**
   * Returns the row's root, the same view bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so inflate returns the row itself rather than parent. Attaching
    // afterwards with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ivCountry, tvCountry, tvDelay and ivChecked in that order. The first null ends the
   * checks, so if two are missing only the first is named in the exception.
   */
  @NonNull
  public static ItemServerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCountry;
      ImageView ivCountry = rootView.findViewById(id);
      if (ivCountry == null) break missingId;
      id = R.id.tvCountry;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) break missingId;
      id = R.id.tvDelay;
      TextView tvDelay = rootView.findViewById(id);
      if (tvDelay == null) break missingId;
      id = R.id.ivChecked;
      ImageView ivChecked = rootView.findViewById(id);
      if (ivChecked == null) break missingId;
      // Reached only after four non-null lookups; the cast throws if rootView is not a
      // LinearLayout.
      return new ItemServerBinding((LinearLayout) rootView, ivCountry, tvCountry, tvDelay, ivChecked);
    }
    // getResourceName gives the full name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
