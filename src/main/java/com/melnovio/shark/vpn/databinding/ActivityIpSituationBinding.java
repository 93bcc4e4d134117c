// View binding for res/layout/activity_ip_situation.xml in the form Android's view binder generates it (this build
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
 * Holds activity_ip_situation's root, its header and six text views, each required. Field names
 * follow the view ids, which is why latitude and longitude lack the tv prefix the others carry.
 */
public final class ActivityIpSituationBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final TextView tvAddress;
  @NonNull public final TextView tvCountry;
  @NonNull public final TextView tvRegion;
  @NonNull public final TextView tvCity;
  @NonNull public final TextView latitude;
  @NonNull public final TextView longitude;

  /**
   * Private and reached only from bind after every lookup returned a view, so the seven view
   * fields are never null.
   */
  private ActivityIpSituationBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull TextView tvAddress,
      @NonNull TextView tvCountry,
      @NonNull TextView tvRegion,
      @NonNull TextView tvCity,
      @NonNull TextView latitude,
      @NonNull TextView longitude) {
    this.rootView = rootView;
    this.headView = headView;
    this.tvAddress = tvAddress;
    this.tvCountry = tvCountry;
    this.tvRegion = tvRegion;
    this.tvCity = tvCity;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The returned root is the LinearLayout that bind cast, the object a screen passes to
    // setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityIpSituationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. A reflective lookup of inflate(LayoutInflater), as
    // BaseActivity does for its binding type, depends on this exact signature.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIpSituationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false keeps the inflater from attaching. Attaching happens only through the
    // addView below, so bind sees the layout root either way.
    View root = inflater.inflate(R.layout.activity_ip_situation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIpSituationBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns seven null checks into one exit. A break carries the current id to
    // the error below, so a layout without tvRegion fails naming tvRegion after headView,
    // tvAddress and tvCountry were found.
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.tvAddress;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) break missingId;
      id = R.id.tvCountry;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) break missingId;
      id = R.id.tvRegion;
      TextView tvRegion = rootView.findViewById(id);
      if (tvRegion == null) break missingId;
      id = R.id.tvCity;
      TextView tvCity = rootView.findViewById(id);
      if (tvCity == null) break missingId;
      id = R.id.latitude;
      TextView latitude = rootView.findViewById(id);
      if (latitude == null) break missingId;
      id = R.id.longitude;
      TextView longitude = rootView.findViewById(id);
      if (longitude == null) break missingId;
      // Fails with ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityIpSituationBinding((LinearLayout) rootView, headView, tvAddress, tvCountry, tvRegion, tvCity, latitude, longitude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name, so a layout edit that drops or
    // renames an id shows up as soon as the screen binds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
