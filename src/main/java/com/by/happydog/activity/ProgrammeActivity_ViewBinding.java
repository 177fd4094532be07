/*
 * Binds ProgrammeActivity's seventeen views from the source root into its fields. Nine of them,
 * including the background RelativeLayout, get a listener that forwards to the activity's
 * onClick(View). The two recycler views and six hint images are bound without listeners. Views it
 * made clickable are also held here so unbind can detach them after nulling every field it set;
 * unbind works once and throws on a second call.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class ProgrammeActivity_ViewBinding<T extends ProgrammeActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Nine view fields follow, one per clickable view, kept only so unbind can remove their
   * listeners.
   */
  private View viewBtnRecords;

  private View viewBtnCancel;

  private View viewBtnMusic;

  private View viewBtnPlay;

  private View viewBtnFile;

  private View viewImgReturnGame;

  private View viewProgrammingBtnRoll;

  private View viewProgrammingBtnHint;

  private View viewProgrammingRelativeBg;

  /**
   * Runs on the UI thread. If any listed id is missing under source, or is bound to a view not of
   * the named class, IllegalStateException is thrown here with the description string in its
   * message.
   */
  @UiThread
  public ProgrammeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Ids carry a programming_ prefix that the field names drop, as in programming_btn_records to
    // btnRecords. The description string uses the field name, so errors name the field, not the
    // id.
    view = Utils.findRequiredView(source, R.id.programming_btn_records, "field 'btnRecords' and method 'onClick'");
    target.btnRecords = Utils.castView(view, R.id.programming_btn_records, "field 'btnRecords'", ImageView.class);
    viewBtnRecords = view;
    // The anonymous listener captures target, which keeps the activity reachable from the view
    // until unbind removes it. Its debouncing base class ignores a further click until the earlier
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The same onClick(View) receives all nine clicks, so the passed view is its only clue to
        // which control fired.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.programming_btn_cancel, "field 'btnCancel'", ImageView.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_music, "field 'btnMusic' and method 'onClick'");
    target.btnMusic = Utils.castView(view, R.id.programming_btn_music, "field 'btnMusic'", ImageView.class);
    viewBtnMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.programming_btn_play, "field 'btnPlay'", ImageView.class);
    viewBtnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_file, "field 'btnFile' and method 'onClick'");
    target.btnFile = Utils.castView(view, R.id.programming_btn_file, "field 'btnFile'", ImageView.class);
    viewBtnFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.actionRecyclerView = Utils.findRequiredViewAsType(source, R.id.action_recycler_view, "field 'actionRecyclerView'", RecyclerView.class);
    target.chooseRecyclerView = Utils.findRequiredViewAsType(source, R.id.choose_recycler_view, "field 'chooseRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    viewImgReturnGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_roll, "field 'programmingBtnRoll' and method 'onClick'");
    target.programmingBtnRoll = Utils.castView(view, R.id.programming_btn_roll, "field 'programmingBtnRoll'", ImageView.class);
    viewProgrammingBtnRoll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.programming_btn_hint, "field 'programmingBtnHint' and method 'onClick'");
    target.programmingBtnHint = Utils.castView(view, R.id.programming_btn_hint, "field 'programmingBtnHint'", ImageView.class);
    viewProgrammingBtnHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The background layout is clickable too, so taps on it that no child consumes also reach
    // onClick with this layout as the view.
    view = Utils.findRequiredView(source, R.id.programming_relative_bg, "field 'programmingRelativeBg' and method 'onClick'");
    target.programmingRelativeBg = Utils.castView(view, R.id.programming_relative_bg, "field 'programmingRelativeBg'", RelativeLayout.class);
    viewProgrammingRelativeBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The six hint images, like the two recycler views above, get no listener and so have no view
    // field or detach step in unbind.
    target.btnPlayHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_play_hint, "field 'btnPlayHint'", ImageView.class);
    target.btnCancelyHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_cancely_hint, "field 'btnCancelyHint'", ImageView.class);
    target.btnRecordsyHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_recordsy_hint, "field 'btnRecordsyHint'", ImageView.class);
    target.btnMusicyHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_musicy_hint, "field 'btnMusicyHint'", ImageView.class);
    target.btnFileHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_file_hint, "field 'btnFileHint'", ImageView.class);
    target.programmingBtnFoodHint = Utils.findRequiredViewAsType(source, R.id.programming_btn_food_hint, "field 'programmingBtnFoodHint'", ImageView.class);
  }

  /**
   * Subclasses overriding this must call super so all seventeen fields and nine listeners are
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnRecords = null;
    target.btnCancel = null;
    target.btnMusic = null;
    target.btnPlay = null;
    target.btnFile = null;
    target.actionRecyclerView = null;
    target.chooseRecyclerView = null;
    target.imgReturnGame = null;
    target.programmingBtnRoll = null;
    target.programmingBtnHint = null;
    target.programmingRelativeBg = null;
    target.btnPlayHint = null;
    target.btnCancelyHint = null;
    target.btnRecordsyHint = null;
    target.btnMusicyHint = null;
    target.btnFileHint = null;
    target.programmingBtnFoodHint = null;

    // Each view is detached before its own reference is dropped; the reverse order would leave
    // nothing to call setOnClickListener on.
    viewBtnRecords.setOnClickListener(null);
    viewBtnRecords = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnMusic.setOnClickListener(null);
    viewBtnMusic = null;
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnFile.setOnClickListener(null);
    viewBtnFile = null;
    viewImgReturnGame.setOnClickListener(null);
    viewImgReturnGame = null;
    viewProgrammingBtnRoll.setOnClickListener(null);
    viewProgrammingBtnRoll = null;
    viewProgrammingBtnHint.setOnClickListener(null);
    viewProgrammingBtnHint = null;
    viewProgrammingRelativeBg.setOnClickListener(null);
    viewProgrammingRelativeBg = null;

    // Cleared last so the check at the top rejects any later call.
    this.target = null;
  }
}
