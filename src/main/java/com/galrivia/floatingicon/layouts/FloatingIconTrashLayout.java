/*
 * Trash-target layout that finds its background and icon child views when attached and drops those
 * references on detach. Callers switch its look with setActiveState and setInactiveState. Both
 * methods skip a null child, so calls made before attach or after detach change nothing.
 */
package com.galrivia.floatingicon.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import resources.DrawableIds;
import resources.ViewIds;

public class FloatingIconTrashLayout extends FrameLayout {
  private View backgroundView;
  private View trashIcon;

  public FloatingIconTrashLayout(Context context) {
    super(context);
  }

  public FloatingIconTrashLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    backgroundView = findViewById(ViewIds.trashBackground);
    trashIcon = findViewById(ViewIds.trashIcon);

    // Reset on every attach, so a layout added again after being active starts in the inactive
    // look.
    setInactiveState();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cleared so the detached child views are not kept referenced by this layout.
    backgroundView = null;
    trashIcon = null;
  }

  /**
   * Shows the trash in its active appearance (green background).
   */
  public void setActiveState() {
    if (null != backgroundView) backgroundView.setBackgroundColor(Color.rgb(50, 165, 0));
    if (null != trashIcon) trashIcon.setBackgroundResource(DrawableIds.trashIconActive);
  }

  /**
   * Shows the trash in its inactive appearance (red background).
   */
  public void setInactiveState() {
    if (null != backgroundView) backgroundView.setBackgroundColor(Color.RED);
    if (null != trashIcon) trashIcon.setBackgroundResource(DrawableIds.trashIconInactive);
  }
}
