/*
 * Looks up the main screen's views once by id and holds them as typed fields: the swipe container,
 * the logo, the webview, and the no-internet panel wrapped in its own binding. inflate builds the
 * layout detached and hands its root to bind. bind checks each id in turn and fails with the
 * resource name of the first view it cannot find.
 */
package com.wb.schedule.twa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.wb.schedule.twa.R;

/**
 * Binding of layout/activity_main, in the form view binding generates.
 */
public final class ActivityMainBinding {
  private final FrameLayout rootView;

  public final SwipeRefreshLayout containerSwipe;

  public final ImageView logo;

  public final ViewNoInternetBinding noInternet;

  public final WebView webview;

  private ActivityMainBinding(FrameLayout rootView, SwipeRefreshLayout containerSwipe,
      ImageView logo, ViewNoInternetBinding noInternet, WebView webview) {
    this.rootView = rootView;
    this.containerSwipe = containerSwipe;
    this.logo = logo;
    this.noInternet = noInternet;
    this.webview = webview;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached, so the caller must add
    // getRoot() to the screen itself, for example through setContentView.
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break leaves the failing id in id for
    // the message built after the block.
    missingId: {
      id = R.id.container_swipe;
      SwipeRefreshLayout containerSwipe = rootView.findViewById(id);
      if (containerSwipe == null) {
        break missingId;
      }
      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }
      id = R.id.no_internet;
      View noInternet = rootView.findViewById(id);
      if (noInternet == null) {
        break missingId;
      }
      // The nested panel is bound as soon as it is found, so a missing bt_refresh inside it throws
      // from ViewNoInternetBinding before webview is even looked up.
      ViewNoInternetBinding binding_noInternet = ViewNoInternetBinding.bind(noInternet);
      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, so a layout whose root has another type fails here with
      // ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, containerSwipe, logo,
          binding_noInternet, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
