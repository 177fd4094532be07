/*
 * Binds DanceActivity's return image and dance checkbox from a source view, and sends clicks on
 * the return image to the activity's onClick through a debouncing listener. unbind undoes this,
 * and it can run only once.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class DanceActivity_ViewBinding<T extends DanceActivity> implements Unbinder {
  protected T target;

  private View imgReturnGameView;

  @UiThread
  public DanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    // A separate reference is kept so unbind can still remove the listener after the target's
    // field is nulled.
    imgReturnGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnDanceToggle = Utils.findRequiredViewAsType(source, R.id.btn_dance_toggle, "field 'btnDanceToggle'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgReturnGame = null;
    target.btnDanceToggle = null;

    imgReturnGameView.setOnClickListener(null);
    imgReturnGameView = null;

    this.target = null;
  }
}
