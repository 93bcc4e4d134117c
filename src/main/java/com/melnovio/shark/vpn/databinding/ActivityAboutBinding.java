// View binding for res/layout/activity_about.xml in the form Android's view binder generates it (this build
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
 * Holds the layout's root and its three required child views. Each view is looked up once in bind,
 * so callers read these fields instead of calling findViewById again.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final TextView tvVersion;
  @NonNull public final TextView tvContact;

  /**
   * Private, so instances come only from bind, which has already found every view; no field ends
   * up null.
   */
  private ActivityAboutBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull TextView tvVersion,
      @NonNull TextView tvContact) {
    this.rootView = rootView;
    this.headView = headView;
    this.tvVersion = tvVersion;
    this.tvContact = tvContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the view gets no parent layout params and stays detached.
    // BaseActivity looks up a static inflate(LayoutInflater) by reflection on its binding type
    // argument, so this signature must stay as it is.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A given parent only supplies layout params here. Attaching is done afterwards with addView,
    // so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in layout order, and each id is stored before its lookup. A break
    // therefore leaves id naming the first missing view: with no tvContact, headView and tvVersion
    // are found and the message ends in that view's package:id/tvContact resource name.
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.tvVersion;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) break missingId;
      id = R.id.tvContact;
      TextView tvContact = rootView.findViewById(id);
      if (tvContact == null) break missingId;
      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, headView, tvVersion, tvContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
