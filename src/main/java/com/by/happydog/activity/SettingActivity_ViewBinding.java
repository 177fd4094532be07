/*
 * Binds the settings screen's views to fields of a SettingActivity and sends clicks on eleven of
 * them to the activity's single onClick method. The constructor finds each view by id under the
 * source view, casts it to its field type and stores it on the target. Each clickable view is also
 * kept in a private field here so unbind can later detach its listener. unbind reverses the work:
 * it nulls the fifteen target fields, clears the eleven listeners and drops the target. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It stays set until unbind, and null afterwards marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * Each private View field below holds one clickable view only so unbind can remove its listener.
   * Views without a listener get no such field.
   */
  private View viewImgReturnGame;

  private View viewTxtSettingVolumn;

  private View viewImgSettingVloumn1;

  private View viewImgSettingVloumn2;

  private View viewImgSettingVloumn3;

  private View viewTxtSettingElectric;

  private View viewImgSettingContact;

  private View viewImgSettingPolicy;

  private View viewImgSettingAbout;

  private View viewImgSettingQuestion;

  private View viewImgSettingBle;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views take two steps, find then cast. This keeps the plain View for the private
    // field while the typed view goes to the target.
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    viewImgReturnGame = view;
    // The debouncing listener ignores a click that comes in while the previous one is still being
    // dispatched, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eleven listeners call the same target method, so the view passed in is the only way
        // the activity can tell which control was tapped.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_setting_volumn, "field 'txtSettingVolumn' and method 'onClick'");
    target.txtSettingVolumn = Utils.castView(view, R.id.txt_setting_volumn, "field 'txtSettingVolumn'", TextView.class);
    viewTxtSettingVolumn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_vloumn_1, "field 'imgSettingVloumn1' and method 'onClick'");
    target.imgSettingVloumn1 = Utils.castView(view, R.id.img_setting_vloumn_1, "field 'imgSettingVloumn1'", ImageView.class);
    viewImgSettingVloumn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_vloumn_2, "field 'imgSettingVloumn2' and method 'onClick'");
    target.imgSettingVloumn2 = Utils.castView(view, R.id.img_setting_vloumn_2, "field 'imgSettingVloumn2'", ImageView.class);
    viewImgSettingVloumn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_vloumn_3, "field 'imgSettingVloumn3' and method 'onClick'");
    target.imgSettingVloumn3 = Utils.castView(view, R.id.img_setting_vloumn_3, "field 'imgSettingVloumn3'", ImageView.class);
    viewImgSettingVloumn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_setting_electric, "field 'txtSettingElectric' and method 'onClick'");
    target.txtSettingElectric = Utils.castView(view, R.id.txt_setting_electric, "field 'txtSettingElectric'", TextView.class);
    viewTxtSettingElectric = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are found and cast in one call, with no listener and no private field,
    // since unbind has nothing to detach from them.
    target.imgSettingElectric = Utils.findRequiredViewAsType(source, R.id.img_setting_electric, "field 'imgSettingElectric'", ImageView.class);
    target.progressBarElectric = Utils.findRequiredViewAsType(source, R.id.progress_bar_electric, "field 'progressBarElectric'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_setting_contact, "field 'imgSettingContact' and method 'onClick'");
    target.imgSettingContact = Utils.castView(view, R.id.img_setting_contact, "field 'imgSettingContact'", ImageView.class);
    viewImgSettingContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_policy, "field 'imgSettingPolicy' and method 'onClick'");
    target.imgSettingPolicy = Utils.castView(view, R.id.img_setting_policy, "field 'imgSettingPolicy'", ImageView.class);
    viewImgSettingPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_about, "field 'imgSettingAbout' and method 'onClick'");
    target.imgSettingAbout = Utils.castView(view, R.id.img_setting_about, "field 'imgSettingAbout'", ImageView.class);
    viewImgSettingAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_question, "field 'imgSettingQuestion' and method 'onClick'");
    target.imgSettingQuestion = Utils.castView(view, R.id.img_setting_question, "field 'imgSettingQuestion'", ImageView.class);
    viewImgSettingQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // As with the electric views above, the volume background and the Bluetooth label are bound
    // for display only.
    target.imgVolumnBg = Utils.findRequiredViewAsType(source, R.id.img_volumn_bg, "field 'imgVolumnBg'", ImageView.class);
    target.txtSettingBle = Utils.findRequiredViewAsType(source, R.id.txt_setting_ble, "field 'txtSettingBle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_setting_ble, "field 'imgSettingBle' and method 'onClick'");
    target.imgSettingBle = Utils.castView(view, R.id.img_setting_ble, "field 'imgSettingBle'", ImageView.class);
    viewImgSettingBle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. The first call sets target to null at the end, so a repeat
    // call throws here instead of failing on the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields stops it from keeping views reachable after the bindings are
    // released.
    target.imgReturnGame = null;
    target.txtSettingVolumn = null;
    target.imgSettingVloumn1 = null;
    target.imgSettingVloumn2 = null;
    target.imgSettingVloumn3 = null;
    target.txtSettingElectric = null;
    target.imgSettingElectric = null;
    target.progressBarElectric = null;
    target.imgSettingContact = null;
    target.imgSettingPolicy = null;
    target.imgSettingAbout = null;
    target.imgSettingQuestion = null;
    target.imgVolumnBg = null;
    target.txtSettingBle = null;
    target.imgSettingBle = null;

    // Each anonymous listener captures the target, so removing it breaks the path from the view
    // back to the activity. Each view field is then dropped too.
    viewImgReturnGame.setOnClickListener(null);
    viewImgReturnGame = null;
    viewTxtSettingVolumn.setOnClickListener(null);
    viewTxtSettingVolumn = null;
    viewImgSettingVloumn1.setOnClickListener(null);
    viewImgSettingVloumn1 = null;
    viewImgSettingVloumn2.setOnClickListener(null);
    viewImgSettingVloumn2 = null;
    viewImgSettingVloumn3.setOnClickListener(null);
    viewImgSettingVloumn3 = null;
    viewTxtSettingElectric.setOnClickListener(null);
    viewTxtSettingElectric = null;
    viewImgSettingContact.setOnClickListener(null);
    viewImgSettingContact = null;
    viewImgSettingPolicy.setOnClickListener(null);
    viewImgSettingPolicy = null;
    viewImgSettingAbout.setOnClickListener(null);
    viewImgSettingAbout = null;
    viewImgSettingQuestion.setOnClickListener(null);
    viewImgSettingQuestion = null;
    viewImgSettingBle.setOnClickListener(null);
    viewImgSettingBle = null;

    // Cleared last, so a repeat call is caught by the check at the top.
    this.target = null;
  }
}
