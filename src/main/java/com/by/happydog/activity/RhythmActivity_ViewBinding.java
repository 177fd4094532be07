/*
 * Connects RhythmActivity to its layout. The constructor finds each of eleven views, stores it in
 * the activity's field and attaches a click listener that forwards to the activity's onClick;
 * unbind reverses all of this. The binder keeps its own reference to each view, so unbind can
 * still remove listeners after clearing the activity's fields. Only the ten song buttons and the
 * return image are wired here; the popup's buttons are wired in showPopup.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class RhythmActivity_ViewBinding<T extends RhythmActivity> implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Binder-side copy of a bound view for unbind; each field below pairs with one activity field.
   */
  private View btnGame1View;

  private View btnGame2View;

  private View btnGame3View;

  private View btnGame4View;

  private View btnGame5View;

  private View btnGame6View;

  private View imgReturnGameView;

  private View btnGame7View;

  private View btnGame8View;

  private View btnGame9View;

  private View btnGame10View;

  /**
   * Must run on the UI thread with source as the inflated root. findRequiredView throws if an id
   * is missing, and castView throws if a view has the wrong type, so a mismatched layout fails at
   * bind time.
   */
  @UiThread
  public RhythmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error message when lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.btn_game_1, "field 'btnGame1' and method 'onClick'");
    target.btnGame1 = Utils.castView(view, R.id.btn_game_1, "field 'btnGame1'", Button.class);
    btnGame1View = view;
    // DebouncingOnClickListener drops a click that arrives right after another before calling
    // doClick. doClick passes the clicked view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_2, "field 'btnGame2' and method 'onClick'");
    target.btnGame2 = Utils.castView(view, R.id.btn_game_2, "field 'btnGame2'", Button.class);
    btnGame2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_3, "field 'btnGame3' and method 'onClick'");
    target.btnGame3 = Utils.castView(view, R.id.btn_game_3, "field 'btnGame3'", Button.class);
    btnGame3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_4, "field 'btnGame4' and method 'onClick'");
    target.btnGame4 = Utils.castView(view, R.id.btn_game_4, "field 'btnGame4'", Button.class);
    btnGame4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_5, "field 'btnGame5' and method 'onClick'");
    target.btnGame5 = Utils.castView(view, R.id.btn_game_5, "field 'btnGame5'", Button.class);
    btnGame5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_6, "field 'btnGame6' and method 'onClick'");
    target.btnGame6 = Utils.castView(view, R.id.btn_game_6, "field 'btnGame6'", Button.class);
    btnGame6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The return image shares onClick with the song buttons; its case closes the popup and
    // finishes the activity.
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    imgReturnGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_7, "field 'btnGame7' and method 'onClick'");
    target.btnGame7 = Utils.castView(view, R.id.btn_game_7, "field 'btnGame7'", Button.class);
    btnGame7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_8, "field 'btnGame8' and method 'onClick'");
    target.btnGame8 = Utils.castView(view, R.id.btn_game_8, "field 'btnGame8'", Button.class);
    btnGame8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_9, "field 'btnGame9' and method 'onClick'");
    target.btnGame9 = Utils.castView(view, R.id.btn_game_9, "field 'btnGame9'", Button.class);
    btnGame9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_10, "field 'btnGame10' and method 'onClick'");
    target.btnGame10 = Utils.castView(view, R.id.btn_game_10, "field 'btnGame10'", Button.class);
    btnGame10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnGame1 = null;
    target.btnGame2 = null;
    target.btnGame3 = null;
    target.btnGame4 = null;
    target.btnGame5 = null;
    target.btnGame6 = null;
    target.imgReturnGame = null;
    target.btnGame7 = null;
    target.btnGame8 = null;
    target.btnGame9 = null;
    target.btnGame10 = null;

    // Listeners are removed through the binder's own copies because the activity fields were
    // already nulled above.
    btnGame1View.setOnClickListener(null);
    btnGame1View = null;
    btnGame2View.setOnClickListener(null);
    btnGame2View = null;
    btnGame3View.setOnClickListener(null);
    btnGame3View = null;
    btnGame4View.setOnClickListener(null);
    btnGame4View = null;
    btnGame5View.setOnClickListener(null);
    btnGame5View = null;
    btnGame6View.setOnClickListener(null);
    btnGame6View = null;
    imgReturnGameView.setOnClickListener(null);
    imgReturnGameView = null;
    btnGame7View.setOnClickListener(null);
    btnGame7View = null;
    btnGame8View.setOnClickListener(null);
    btnGame8View = null;
    btnGame9View.setOnClickListener(null);
    btnGame9View = null;
    btnGame10View.setOnClickListener(null);
    btnGame10View = null;

    // Cleared last; this null is what the check at the top of unbind detects.
    this.target = null;
  }
}
