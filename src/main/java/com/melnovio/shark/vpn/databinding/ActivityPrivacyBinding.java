// View binding for res/layout/activity_privacy.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;

/**
 * Holds activity_privacy's root, a close ImageButton, three text views and an agree Button. Unlike
 * the other screens, no HeadView is looked up here, so the layout need not contain one.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageButton ibClose;
  @NonNull public final TextView tv1;
  @NonNull public final TextView tv2;
  @NonNull public final TextView tvContent;
  @NonNull public final Button btnAgree;

  private ActivityPrivacyBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageButton ibClose,
      @NonNull TextView tv1,
      @NonNull TextView tv2,
      @NonNull TextView tvContent,
      @NonNull Button btnAgree) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvContent = tvContent;
    this.btnAgree = btnAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root, the view to pass to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. The one-argument signature must stay for reflective lookups
    // like BaseActivity's on its binding type argument.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false means the inflater never attaches. addView below does
    // that when asked, so bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in the order ibClose, tv1, tv2, tvContent, btnAgree. A layout without
    // btnAgree gets past the first four, then breaks with id set to R.id.btnAgree, which the error
    // message names.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) break missingId;
      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) break missingId;
      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) break missingId;
      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) break missingId;
      id = R.id.btnAgree;
      Button btnAgree = rootView.findViewById(id);
      if (btnAgree == null) break missingId;
      // The cast requires the layout's root element to be a LinearLayout; otherwise
      // ClassCastException.
      return new ActivityPrivacyBinding((LinearLayout) rootView, ibClose, tv1, tv2, tvContent, btnAgree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
