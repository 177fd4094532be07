/*
 * Connects RemoteControlActivity's annotated fields and click handler to the views of an inflated
 * layout. The constructor looks up each required view by id and casts it into the matching
 * activity field. For the return image and the six call buttons, it also keeps the view and
 * installs a listener that forwards clicks to onClick. unbind reverses this: it nulls the activity
 * fields, detaches the listeners, clears the kept views and finally the target, so a second call
 * throws.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;
import com.by.happydog.view.RemoteControlView;

/**
 * The type parameter lets the same binding serve any subclass of the activity.
 */
public class RemoteControlActivity_ViewBinding<T extends RemoteControlActivity> implements Unbinder {
  /**
   * Holds the target from construction until unbind, which also uses it as its "already cleared"
   * flag.
   */
  protected T target;

  /**
   * Kept views exist only so unbind can remove their listeners after the activity's own fields are
   * nulled.
   */
  private View imgReturnGameView;

  private View btnRemoteCall1View;

  private View btnRemoteCall2View;

  private View btnRemoteCall3View;

  private View btnRemoteCall4View;

  private View btnRemoteCall5View;

  private View btnRemoteCall6View;

  @UiThread
  public RemoteControlActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast happen in one step here because this field has no click handler that needs
    // the plain view.
    target.remoteSurfaceView = Utils.findRequiredViewAsType(source, R.id.remote_surface_view, "field 'remoteSurfaceView'", RemoteControlView.class);
    // Lookup and cast are split for clickable views, because the uncast view is also stored and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    imgReturnGameView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one press normally
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven listeners call the same onClick, and the activity tells them apart by view id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_1, "field 'btnRemoteCall1' and method 'onClick'");
    target.btnRemoteCall1 = Utils.castView(view, R.id.btn_remote_call_1, "field 'btnRemoteCall1'", Button.class);
    btnRemoteCall1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_2, "field 'btnRemoteCall2' and method 'onClick'");
    target.btnRemoteCall2 = Utils.castView(view, R.id.btn_remote_call_2, "field 'btnRemoteCall2'", Button.class);
    btnRemoteCall2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_3, "field 'btnRemoteCall3' and method 'onClick'");
    target.btnRemoteCall3 = Utils.castView(view, R.id.btn_remote_call_3, "field 'btnRemoteCall3'", Button.class);
    btnRemoteCall3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_4, "field 'btnRemoteCall4' and method 'onClick'");
    target.btnRemoteCall4 = Utils.castView(view, R.id.btn_remote_call_4, "field 'btnRemoteCall4'", Button.class);
    btnRemoteCall4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_5, "field 'btnRemoteCall5' and method 'onClick'");
    target.btnRemoteCall5 = Utils.castView(view, R.id.btn_remote_call_5, "field 'btnRemoteCall5'", Button.class);
    btnRemoteCall5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remote_call_6, "field 'btnRemoteCall6' and method 'onClick'");
    target.btnRemoteCall6 = Utils.castView(view, R.id.btn_remote_call_6, "field 'btnRemoteCall6'", Button.class);
    btnRemoteCall6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These two views have no handler, so only the activity fields are set and no view is kept for
    // unbind.
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txt_notification, "field 'txtNotification'", TextView.class);
    target.controlBtnBg = Utils.findRequiredViewAsType(source, R.id.control_btn_bg, "field 'controlBtnBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.remoteSurfaceView = null;
    target.imgReturnGame = null;
    target.btnRemoteCall1 = null;
    target.btnRemoteCall2 = null;
    target.btnRemoteCall3 = null;
    target.btnRemoteCall4 = null;
    target.btnRemoteCall5 = null;
    target.btnRemoteCall6 = null;
    target.txtNotification = null;
    target.controlBtnBg = null;

    // Each anonymous listener captures target, so removing it stops the views from holding the
    // activity after unbinding.
    imgReturnGameView.setOnClickListener(null);
    imgReturnGameView = null;
    btnRemoteCall1View.setOnClickListener(null);
    btnRemoteCall1View = null;
    btnRemoteCall2View.setOnClickListener(null);
    btnRemoteCall2View = null;
    btnRemoteCall3View.setOnClickListener(null);
    btnRemoteCall3View = null;
    btnRemoteCall4View.setOnClickListener(null);
    btnRemoteCall4View = null;
    btnRemoteCall5View.setOnClickListener(null);
    btnRemoteCall5View = null;
    btnRemoteCall6View.setOnClickListener(null);
    btnRemoteCall6View = null;

    // Cleared last, so the check at the top rejects any later call.
    this.target = null;
  }
}
