// View binding for res/layout/activity_cancel.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.HeadView;

/**
 * Ties activity_cancel's root to its header, description text and two buttons. The fields are
 * final and set once, so a binding stays bound to the one view tree it was made from.
 */
public final class ActivityCancelBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final TextView tvDesc;
  @NonNull public final Button btnReconnect;
  @NonNull public final Button btnSwitch;

  private ActivityCancelBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull TextView tvDesc,
      @NonNull Button btnReconnect,
      @NonNull Button btnSwitch) {
    this.rootView = rootView;
    this.headView = headView;
    this.tvDesc = tvDesc;
    this.btnReconnect = btnReconnect;
    this.btnSwitch = btnSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received; a screen hands it to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching. This one-argument form is what BaseActivity finds
    // by reflection on its binding type argument.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent goes to the inflater as false and is applied afterwards with addView, so
    // either way bind gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. When a break leaves the labelled block, the
    // error below names the view that was missing, not the last one found; views after it are
    // never searched.
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) break missingId;
      id = R.id.btnReconnect;
      Button btnReconnect = rootView.findViewById(id);
      if (btnReconnect == null) break missingId;
      id = R.id.btnSwitch;
      Button btnSwitch = rootView.findViewById(id);
      if (btnSwitch == null) break missingId;
      // The layout root must be a LinearLayout, or this cast fails.
      return new ActivityCancelBinding((LinearLayout) rootView, headView, tvDesc, btnReconnect, btnSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
