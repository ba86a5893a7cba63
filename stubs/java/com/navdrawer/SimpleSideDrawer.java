// Stand-in for SimpleSideDrawer (com.navdrawer), a left side menu library that is not served.
// The menu layout is added on top of the activity's content view, hidden until toggled, so the
// activity's findViewById finds the menu's views.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSideDrawer {
    private final Activity activity;
    private View leftMenu;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public View setLeftBehindContentView(int layout) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        leftMenu = LayoutInflater.from(activity).inflate(layout, content, false);
        leftMenu.setVisibility(View.GONE);
        content.addView(leftMenu);
        return leftMenu;
    }

    public void toggleLeftDrawer() {
        leftMenu.setVisibility(isClosed() ? View.VISIBLE : View.GONE);
    }

    public boolean isClosed() {
        return leftMenu == null || leftMenu.getVisibility() != View.VISIBLE;
    }
}
