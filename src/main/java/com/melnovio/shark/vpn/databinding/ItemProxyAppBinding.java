// View binding for res/layout/item_proxy_app.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;

/**
 * Binds one row of item_proxy_app: an ImageView, a TextView and a CheckBox under a LinearLayout
 * root, each one required.
 */
public final class ItemProxyAppBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivIcon;
  @NonNull public final TextView tvName;
  @NonNull public final CheckBox cbChecked;

  /**
   * Private, so the fields are only ever set from views that bind has found non-null.
   */
  private ItemProxyAppBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvName,
      @NonNull CheckBox cbChecked) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.cbChecked = cbChecked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached with no parent; the three-argument form is the one that lets the row take
   * layout params from a parent.
   */
  @NonNull
  public static ItemProxyAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProxyAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the row layout params from parent
    // without adding it. addView then adds it only when asked.
    View root = inflater.inflate(R.layout.item_proxy_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ivIcon, tvName and cbChecked in that order. A missing one leaves its id in id, and
   * the exception names it.
   */
  @NonNull
  public static ItemProxyAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) break missingId;
      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) break missingId;
      id = R.id.cbChecked;
      CheckBox cbChecked = rootView.findViewById(id);
      if (cbChecked == null) break missingId;
      // The root must be a LinearLayout; any other view type makes this cast throw.
      return new ItemProxyAppBinding((LinearLayout) rootView, ivIcon, tvName, cbChecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
