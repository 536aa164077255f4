/*
 * Binds the banner ad layout to typed view fields. inflate builds the view tree from
 * adbase_view_banner and passes its root to bind. bind looks up three required children by ID and
 * wraps them together with the root. If any child is missing, bind throws a NullPointerException
 * that names the missing resource, so a layout edit that drops one of these IDs fails when the
 * binding is created.
 */
package com.jalnoren.plugin.adbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalnoren.plugin.adbase.R;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * Holds the root and the three looked-up children; the constructor is private, so instances come
 * only from bind.
 */
public final class AdbaseViewBannerBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRelativeLayout adContentRl;

  @NonNull
  public final ImageView admanagerFlVipClose;

  @NonNull
  public final AutoRelativeLayout layoutContent;

  private AdbaseViewBannerBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRelativeLayout adContentRl, @NonNull ImageView admanagerFlVipClose,
      @NonNull AutoRelativeLayout layoutContent) {
    this.rootView = rootView;
    this.adContentRl = adContentRl;
    this.admanagerFlVipClose = admanagerFlVipClose;
    this.layoutContent = layoutContent;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdbaseViewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdbaseViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.adbase_view_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdbaseViewBannerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID that was
    // not found, so one error path serves all three lookups.
    missingId: {
      id = R.id.adContentRl;
      AutoRelativeLayout adContentRl = rootView.findViewById(id);
      if (adContentRl == null) {
        break missingId;
      }

      id = R.id.admanager_fl_vip_close;
      ImageView admanagerFlVipClose = rootView.findViewById(id);
      if (admanagerFlVipClose == null) {
        break missingId;
      }

      id = R.id.layout_content;
      AutoRelativeLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be an AutoRelativeLayout; any other root
      // type throws ClassCastException here.
      return new AdbaseViewBannerBinding((AutoRelativeLayout) rootView, adContentRl,
          admanagerFlVipClose, layoutContent);
    }
    // Converts the numeric ID into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
