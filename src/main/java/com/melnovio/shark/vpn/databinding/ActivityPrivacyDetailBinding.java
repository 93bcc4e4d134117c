// View binding for res/layout/activity_privacy_detail.xml in the form Android's view binder generates it (this build
// has no view-binding compiler): keep it in step with the layout.
package com.melnovio.shark.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melnovio.shark.vpn.R;
import com.melnovio.shark.vpn.widget.HeadView;

/**
 * Binds activity_privacy_detail's root to its header and a WebView. It holds only the views; the
 * page shown in the WebView is set elsewhere.
 */
public final class ActivityPrivacyDetailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final HeadView headView;
  @NonNull public final WebView webView;

  /**
   * Private and called only from bind, after both views were found.
   */
  private ActivityPrivacyDetailBinding(
      @NonNull LinearLayout rootView,
      @NonNull HeadView headView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.headView = headView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach. This is the one-argument inflate that BaseActivity resolves by
    // reflection on its binding type argument.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params during inflation. Attaching is left to addView below, so
    // bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_privacy_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyDetailBinding bind(@NonNull View rootView) {
    int id;
    // Two lookups: a missing headView breaks before webView is searched, and id then names
    // headView in the message below.
    missingId: {
      id = R.id.headView;
      HeadView headView = rootView.findViewById(id);
      if (headView == null) break missingId;
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) break missingId;
      // Throws ClassCastException unless the layout's root element is a LinearLayout.
      return new ActivityPrivacyDetailBinding((LinearLayout) rootView, headView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
