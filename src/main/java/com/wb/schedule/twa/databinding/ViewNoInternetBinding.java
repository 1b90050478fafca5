/*
 * Binds the no-internet panel, whose root is a FrameLayout, and finds its refresh button;
 * ActivityMainBinding calls bind on the included view.
 */
package com.wb.schedule.twa.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import com.wb.schedule.twa.R;

/**
 * Binding of layout/view_no_internet, in the form view binding generates.
 */
public final class ViewNoInternetBinding {
  private final FrameLayout rootView;

  public final Button btRefresh;

  public final FrameLayout container;

  private ViewNoInternetBinding(FrameLayout rootView, Button btRefresh, FrameLayout container) {
    this.rootView = rootView;
    this.btRefresh = btRefresh;
    this.container = container;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewNoInternetBinding bind(View rootView) {
    Button btRefresh = rootView.findViewById(R.id.bt_refresh);
    if (btRefresh == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.bt_refresh)));
    }
    // The root serves as both rootView and container, so both fields hold the same FrameLayout; a
    // root of another type throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;
    return new ViewNoInternetBinding(container, btRefresh, container);
  }
}
