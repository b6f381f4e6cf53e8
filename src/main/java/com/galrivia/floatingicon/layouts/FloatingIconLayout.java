package com.galrivia.floatingicon.layouts;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrivia.floatingicon.services.FloatingIconService;

import resources.DrawableIds;
import resources.ViewIds;

import coordinator.LayoutCoordinator;

import prefs.FloatingIconPreferences;

/**
 * Hosts the floating icon in its own window and moves it by rewriting the window's LayoutParams.
 * Total finger travel decides whether a gesture was a tap or a drag.
 */
public class FloatingIconLayout extends FrameLayout {
  private LayoutCoordinator layoutCoordinator;
  private View iconView;
  private WindowManager windowManager;
  private WindowManager.LayoutParams viewParams;

  private float viewX, viewY;
  private float touchStartX, touchStartY;
  private float dragDeltaX, dragDeltaY;

  public FloatingIconLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up on attach and cleared on detach, so the touch handlers check it for null.
    iconView = findViewById(ViewIds.floatingIcon);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    iconView = null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (null != event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          handleTouchDown(event);
          break;
        case MotionEvent.ACTION_UP:
          handleTouchUp();
          break;
        case MotionEvent.ACTION_MOVE:
          handleTouchMove(event);
          break;
        case MotionEvent.ACTION_CANCEL:
          if (iconView != null) {
            iconView.setBackgroundResource(DrawableIds.iconBackgroundNormal);
          }
          dragDeltaX = 0;
          dragDeltaY = 0;
          break;
      }
    }
    // Because initView makes the view clickable, super consumes ACTION_DOWN, so MOVE and UP keep
    // arriving here.
    return super.onTouchEvent(event);
  }

  public WindowManager.LayoutParams getViewParams() {
    return viewParams;
  }

  public void setLayoutCoordinator(LayoutCoordinator layoutCoordinator) {
    this.layoutCoordinator = layoutCoordinator;
  }

  public void setViewParams(WindowManager.LayoutParams viewParams) {
    this.viewParams = viewParams;
  }

  public void setWindowManager(WindowManager windowManager) {
    this.windowManager = windowManager;
  }

  /**
   * Responds to the ACTION_DOWN event, when the user presses the floating icon, by switching the
   * icon background to provide feedback, and by determining the current icon position and
   * touch location.
   */
  private void handleTouchDown(MotionEvent event) {
    // Show the pressed icon background
    if (iconView != null) {
      iconView.setBackgroundResource(DrawableIds.iconBackgroundPressed);
    }

    // The icon position is stored per orientation, determine the current orientation
    int orientation = getResources().getConfiguration().orientation;

    // Determine current icon position, store as view x and y
    Point iconPosition = layoutCoordinator.service.getIconPosition(orientation);
    viewX = iconPosition.x;
    viewY = iconPosition.y;

    // Determine current touch position
    touchStartX = event.getRawX();
    touchStartY = event.getRawY();
  }

  /**
   * Responds to the ACTION_MOVE event, when the user drags the floating icon, to actually move
   * the view around. Also tracks how far the icon has been dragged since the last ACTION_UP event
   * so that the touch and drag can be differentiated.
   */
  private void handleTouchMove(MotionEvent event) {
    float touchX = event.getRawX();
    float touchY = event.getRawY();

    // Horizontal
    float deltaX = touchX - touchStartX;
    // Distances moved, so dragging out and straight back still counts as a drag.
    dragDeltaX += Math.abs(deltaX);

    // Vertical
    float deltaY = touchY - touchStartY;
    dragDeltaY += Math.abs(deltaY);

    if (deltaX == 0 && deltaY == 0) {
      // Nothing to do...
      return;
    }

    // Positions stay as floats so sub-pixel moves accumulate instead of being lost to the int cast
    // below.
    viewX += deltaX;
    viewY += deltaY;

    // Resetting the start point makes each delta incremental; without it, every move would re-add
    // the whole distance.
    touchStartX = touchX;
    touchStartY = touchY;

    getViewParams().x = (int) viewX;
    getViewParams().y = (int) viewY;

    // Only works once this view has been added through this windowManager with these params.
    windowManager.updateViewLayout(FloatingIconLayout.this, getViewParams());
    
    // Let LayoutCoordinator know the icon is being dragged
    if (layoutCoordinator != null) {
      layoutCoordinator.onIconMoved(this);
    }
  }

  /**
   * Responds to the ACTION_UP event, when the user lifts their finger from the floating icon, by 
   * storing the new icon position (if dragged) or notifying the FloatingIconService of a tap.
   * Also manages visual updates stemming from this event.
   */
  private void handleTouchUp() {
    if (iconView != null) {
      iconView.setBackgroundResource(DrawableIds.iconBackgroundNormal);
    }

    // Scale the tap/drag threshold to display density
    float dragThreshold = 5 * getResources().getDisplayMetrics().density;

    FloatingIconService service = layoutCoordinator.service;
    // A tap only when both axes stay under the threshold.
    if ((Math.abs(dragDeltaX) < dragThreshold) && 
        (Math.abs(dragDeltaY) < dragThreshold)) {
      
      // tap
      service.onIconTouch();
    } 
    else {
      // Drag - store the icon position, for the current orientation
      
      int orientation = getResources().getConfiguration().orientation;
      Point iconPosition = new Point((int) viewX, (int) viewY);
      FloatingIconPreferences.saveIconPosition(service.getApplicationContext(), 
          service.currentApp, iconPosition, orientation);
    }
    
    // Cleared so the next gesture measures from zero.
    dragDeltaX = 0;
    dragDeltaY = 0;
    
    // Let LayoutCoordinator know the FloatingIconLayout has been released
    if (layoutCoordinator != null) {
      layoutCoordinator.onIconReleased(this);
    }
  }

  private void initView() {
    setClickable(true);
  }
}
