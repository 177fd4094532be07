/*
 * Wires MainActivity's views to its fields once its layout is inflated. The constructor looks up
 * eleven views under the given source root and stores each in a field of the activity. Ten of them
 * also get a click listener that forwards to the activity's onClick(View). It keeps its own
 * reference to each clickable view, so unbind can later detach those listeners and null every
 * field it set. After that, a second unbind is refused, and the activity's fields stay null until
 * the constructor has run on the UI thread.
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

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * One field per clickable view, kept so unbind can still reach each view to remove its listener
   * after the activity's own fields are nulled.
   */
  private View viewBtnMainProgrammer;

  private View viewBtnMainFeed;

  private View viewBtnMainRemote;

  private View viewBtnMainAction;

  private View viewBtnMainDance;

  private View viewBtnMainGame;

  private View viewBtnMainStory;

  private View viewBtnMainSetting;

  private View viewImgMainConnect;

  private View viewTxtMainConnect;

  /**
   * Each required lookup throws IllegalStateException, with the description string in its message,
   * when the id is absent under source. castView throws when the view is not the named class.
   * Either way, a mismatched layout fails here instead of leaving a null field.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_main_programmer, "field 'btnMainProgrammer' and method 'onClick'");
    target.btnMainProgrammer = Utils.castView(view, R.id.btn_main_programmer, "field 'btnMainProgrammer'", Button.class);
    viewBtnMainProgrammer = view;
    // The anonymous listener captures target, which keeps the activity reachable from the view
    // until unbind runs. Its debouncing base class ignores a further click until the earlier one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten listeners call this same onClick(View), so the view passed in is the only way
        // the activity can tell which control was tapped.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_feed, "field 'btnMainFeed' and method 'onClick'");
    target.btnMainFeed = Utils.castView(view, R.id.btn_main_feed, "field 'btnMainFeed'", Button.class);
    viewBtnMainFeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_remote, "field 'btnMainRemote' and method 'onClick'");
    target.btnMainRemote = Utils.castView(view, R.id.btn_main_remote, "field 'btnMainRemote'", Button.class);
    viewBtnMainRemote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_action, "field 'btnMainAction' and method 'onClick'");
    target.btnMainAction = Utils.castView(view, R.id.btn_main_action, "field 'btnMainAction'", Button.class);
    viewBtnMainAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_dance, "field 'btnMainDance' and method 'onClick'");
    target.btnMainDance = Utils.castView(view, R.id.btn_main_dance, "field 'btnMainDance'", Button.class);
    viewBtnMainDance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_game, "field 'btnMainGame' and method 'onClick'");
    target.btnMainGame = Utils.castView(view, R.id.btn_main_game, "field 'btnMainGame'", Button.class);
    viewBtnMainGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_story, "field 'btnMainStory' and method 'onClick'");
    target.btnMainStory = Utils.castView(view, R.id.btn_main_story, "field 'btnMainStory'", Button.class);
    viewBtnMainStory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_setting, "field 'btnMainSetting' and method 'onClick'");
    target.btnMainSetting = Utils.castView(view, R.id.btn_main_setting, "field 'btnMainSetting'", Button.class);
    viewBtnMainSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This control is an ImageView and the next is a TextView, not Buttons. castView checks each
    // declared class, so changing a widget type in the layout needs a matching change here and in
    // the activity.
    view = Utils.findRequiredView(source, R.id.img_main_connect, "field 'imgMainConnect' and method 'onClick'");
    target.imgMainConnect = Utils.castView(view, R.id.img_main_connect, "field 'imgMainConnect'", ImageView.class);
    viewImgMainConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_main_connect, "field 'txtMainConnect' and method 'onClick'");
    target.txtMainConnect = Utils.castView(view, R.id.txt_main_connect, "field 'txtMainConnect'", TextView.class);
    viewTxtMainConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The background image gets no listener, so it has no view field here and no detach step in
    // unbind.
    target.mainBtnBg = Utils.findRequiredViewAsType(source, R.id.main_btn_bg, "field 'mainBtnBg'", ImageView.class);
  }

  /**
   * Subclasses that override this must call super so these bindings are cleared; a second call
   * throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMainProgrammer = null;
    target.btnMainFeed = null;
    target.btnMainRemote = null;
    target.btnMainAction = null;
    target.btnMainDance = null;
    target.btnMainGame = null;
    target.btnMainStory = null;
    target.btnMainSetting = null;
    target.imgMainConnect = null;
    target.txtMainConnect = null;
    target.mainBtnBg = null;

    // Detaching each listener drops the view's hold on the captured activity.
    viewBtnMainProgrammer.setOnClickListener(null);
    viewBtnMainProgrammer = null;
    viewBtnMainFeed.setOnClickListener(null);
    viewBtnMainFeed = null;
    viewBtnMainRemote.setOnClickListener(null);
    viewBtnMainRemote = null;
    viewBtnMainAction.setOnClickListener(null);
    viewBtnMainAction = null;
    viewBtnMainDance.setOnClickListener(null);
    viewBtnMainDance = null;
    viewBtnMainGame.setOnClickListener(null);
    viewBtnMainGame = null;
    viewBtnMainStory.setOnClickListener(null);
    viewBtnMainStory = null;
    viewBtnMainSetting.setOnClickListener(null);
    viewBtnMainSetting = null;
    viewImgMainConnect.setOnClickListener(null);
    viewImgMainConnect = null;
    viewTxtMainConnect.setOnClickListener(null);
    viewTxtMainConnect = null;

    this.target = null;
  }
}
