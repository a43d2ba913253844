/*
 * Records the pressure of the most recent touch on a window into one static string shared by every
 * instance, then hands the event on. An instance sits in place of a window's callback and wraps
 * the callback that was there before. Every other Window.Callback method only delegates, so the
 * Activity sees the same calls and results as before; the only side effect is on pressValue. Code
 * elsewhere that reads pressValue sees the value from whichever wrapped window last received a
 * touch.
 */
package com.bilibili.track.dispather;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window.Callback that forwards every call to the callback it wraps (the Activity, or a wrapper
 * already installed on its window) and returns its result unchanged. Only dispatchTouchEvent adds
 * work. Once this replaces a window's callback, any method that stops delegating cuts that event
 * off from the Activity.
 */
public class TrackWindowCallBack implements Window.Callback {

    /**
     * Set only by the constructor and never checked. A null callback makes the first forwarded
     * call throw NullPointerException.
     */
    Window.Callback wrapped = null;

    /**
     * Holds the latest pressure as text; for example, a pressure of 0.5f is stored as "0.5". It is
     * empty until the first touch, and it is static, so every window wrapped by this class writes
     * the same slot. It is written on the thread that calls dispatchTouchEvent and has no
     * synchronization.
     */
    public static String pressValue = "";

    /**
     * Pass the window's current callback, read before this one is installed. Passing this instance
     * itself would make every call recurse until the stack overflows.
     */
    public TrackWindowCallBack(Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Each MotionEvent of a gesture (down, every move, up) comes through here, so the stored value
     * is overwritten per event, and after a tap it holds the pressure of the last event delivered.
     * Storing happens before delegating, so the value is updated even when the wrapped callback
     * throws or does not consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //记录触摸压力值，再交给 Activity 分发
        pressValue = String.valueOf(event.getPressure());
        return wrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrapped.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrapped.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        wrapped.onAttachedToWindow();

    }

    @Override
    public void onContentChanged() {
        wrapped.onContentChanged();

    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        return wrapped.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        wrapped.onDetachedFromWindow();

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrapped.onPanelClosed(featureId, menu);

    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return wrapped.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        wrapped.onWindowFocusChanged(hasFocus);

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return wrapped.onWindowStartingActionMode(callback);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrapped.onWindowStartingActionMode(callback, type);
    }
}
