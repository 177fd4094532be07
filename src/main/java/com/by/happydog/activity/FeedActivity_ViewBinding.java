/*
 * Connects FeedActivity's fields to views found in a source view, and routes seven clickable views
 * to the activity's single onClick. The constructor looks up each required id, casts it to the
 * field's type and, for clickable ones, keeps a private reference and attaches a debouncing
 * listener. unbind nulls every target field, then uses the kept references to detach the
 * listeners, then clears target. A second unbind throws, because the cleared target is the only
 * record that binding has been undone.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;
import com.by.happydog.view.MoveImageHorizontalView;

public class FeedActivity_ViewBinding<T extends FeedActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  /**
   * Each of the seven private View fields below keeps one clickable view so that unbind can detach
   * its listener after the matching target field has been set to null.
   */
  private View imgReturnGameView;

  private View imgFeedDogView;

  private View imgFeedReadoptView;

  private View imgFeedAdoptView;

  private View relativeLayoutFeedHandView;

  private View imgFeedHintView;

  private View relativeLayoutFeedingFoodView;

  /**
   * Each lookup fails with an exception if the id is missing from the source view or the view has
   * the wrong type, and the quoted text names the field in that message.
   */
  @UiThread
  public FeedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain fields like this one only get a typed view and no listener.
    target.moveHorizontalView = Utils.findRequiredViewAsType(source, R.id.move_horizontal_view, "field 'moveHorizontalView'", MoveImageHorizontalView.class);
    target.imgFeedBG = Utils.findRequiredViewAsType(source, R.id.img_feed_bg, "field 'imgFeedBG'", ImageView.class);
    target.imgFeedClick = Utils.findRequiredViewAsType(source, R.id.img_feed_click, "field 'imgFeedClick'", ImageView.class);
    target.imgRelativeLayout = Utils.findRequiredViewAsType(source, R.id.img_relative_layout, "field 'imgRelativeLayout'", RelativeLayout.class);
    target.imgFrameLayout = Utils.findRequiredViewAsType(source, R.id.img_frame_layout, "field 'imgFrameLayout'", RelativeLayout.class);
    target.txtFeedClick = Utils.findRequiredViewAsType(source, R.id.txt_feed_click, "field 'txtFeedClick'", TextView.class);
    // Clickable views follow a fixed pattern: find, cast into the target field, keep a reference
    // here, then attach the listener.
    view = Utils.findRequiredView(source, R.id.img_return_game, "field 'imgReturnGame' and method 'onClick'");
    target.imgReturnGame = Utils.castView(view, R.id.img_return_game, "field 'imgReturnGame'", ImageView.class);
    imgReturnGameView = view;
    // Every listener in this class calls the same target.onClick, so the activity must tell the
    // views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The four progress bars are bound only as fields and take no clicks here.
    target.progressBarHunger = Utils.findRequiredViewAsType(source, R.id.progress_bar_hunger, "field 'progressBarHunger'", ProgressBar.class);
    target.progressBarHealthy = Utils.findRequiredViewAsType(source, R.id.progress_bar_healthy, "field 'progressBarHealthy'", ProgressBar.class);
    target.progressBarMood = Utils.findRequiredViewAsType(source, R.id.progress_bar_mood, "field 'progressBarMood'", ProgressBar.class);
    target.progressBarGrow = Utils.findRequiredViewAsType(source, R.id.progress_bar_grow, "field 'progressBarGrow'", ProgressBar.class);
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_feed_dog, "field 'imgFeedDog' and method 'onClick'");
    target.imgFeedDog = Utils.castView(view, R.id.img_feed_dog, "field 'imgFeedDog'", ImageView.class);
    imgFeedDogView = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been
    // re-enabled on the main thread, so quick taps on two of these views count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.relativeLayoutBg = Utils.findRequiredViewAsType(source, R.id.relative_layout_bg, "field 'relativeLayoutBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_feed_readopt, "field 'imgFeedReadopt' and method 'onClick'");
    target.imgFeedReadopt = Utils.castView(view, R.id.img_feed_readopt, "field 'imgFeedReadopt'", ImageView.class);
    imgFeedReadoptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_feed_adopt, "field 'imgFeedAdopt' and method 'onClick'");
    target.imgFeedAdopt = Utils.castView(view, R.id.img_feed_adopt, "field 'imgFeedAdopt'", ImageView.class);
    imgFeedAdoptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // A layout rather than an image takes clicks here, and it follows the same pattern as the
    // images.
    view = Utils.findRequiredView(source, R.id.relative_layout_feed_hand, "field 'relativeLayoutFeedHand' and method 'onClick'");
    target.relativeLayoutFeedHand = Utils.castView(view, R.id.relative_layout_feed_hand, "field 'relativeLayoutFeedHand'", RelativeLayout.class);
    relativeLayoutFeedHandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These feeding views are bound only as fields and take no clicks here.
    target.feedIntroduceBg = Utils.findRequiredViewAsType(source, R.id.feed_introduce_bg, "field 'feedIntroduceBg'", ImageView.class);
    target.feedBar = Utils.findRequiredViewAsType(source, R.id.feed_bar, "field 'feedBar'", ImageView.class);
    target.feedHand1 = Utils.findRequiredViewAsType(source, R.id.feed_hand_1, "field 'feedHand1'", ImageView.class);
    target.imgMoveFood = Utils.findRequiredViewAsType(source, R.id.img_move_food, "field 'imgMoveFood'", ImageView.class);
    target.feedHandText = Utils.findRequiredViewAsType(source, R.id.feed_hand_text, "field 'feedHandText'", TextView.class);
    target.feedLeftArrow = Utils.findRequiredViewAsType(source, R.id.feed_left_arrow, "field 'feedLeftArrow'", ImageView.class);
    target.feedRightArrow = Utils.findRequiredViewAsType(source, R.id.feed_right_arrow, "field 'feedRightArrow'", ImageView.class);
    target.imgMoveHand = Utils.findRequiredViewAsType(source, R.id.img_move_hand, "field 'imgMoveHand'", ImageView.class);
    target.imgFood = Utils.findRequiredViewAsType(source, R.id.img_food, "field 'imgFood'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_feed_hint, "field 'imgFeedHint' and method 'onClick'");
    target.imgFeedHint = Utils.castView(view, R.id.img_feed_hint, "field 'imgFeedHint'", ImageView.class);
    imgFeedHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This is the last of the seven clickable views; each one has a matching release step in
    // unbind.
    view = Utils.findRequiredView(source, R.id.relative_layout_feeding_food, "field 'relativeLayoutFeedingFood' and method 'onClick'");
    target.relativeLayoutFeedingFood = Utils.castView(view, R.id.relative_layout_feeding_food, "field 'relativeLayoutFeedingFood'", RelativeLayout.class);
    relativeLayoutFeedingFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * The 28 target fields are nulled first, then the seven listeners are removed, then target is
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind usable only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moveHorizontalView = null;
    target.imgFeedBG = null;
    target.imgFeedClick = null;
    target.imgRelativeLayout = null;
    target.imgFrameLayout = null;
    target.txtFeedClick = null;
    target.imgReturnGame = null;
    target.progressBarHunger = null;
    target.progressBarHealthy = null;
    target.progressBarMood = null;
    target.progressBarGrow = null;
    target.txtDay = null;
    target.imgFeedDog = null;
    target.relativeLayoutBg = null;
    target.imgFeedReadopt = null;
    target.imgFeedAdopt = null;
    target.relativeLayoutFeedHand = null;
    target.feedIntroduceBg = null;
    target.feedBar = null;
    target.feedHand1 = null;
    target.imgMoveFood = null;
    target.feedHandText = null;
    target.feedLeftArrow = null;
    target.feedRightArrow = null;
    target.imgMoveHand = null;
    target.imgFood = null;
    target.imgFeedHint = null;
    target.relativeLayoutFeedingFood = null;

    // The listeners are removed through the kept references because the target fields holding the
    // same views are already null.
    imgReturnGameView.setOnClickListener(null);
    imgReturnGameView = null;
    imgFeedDogView.setOnClickListener(null);
    imgFeedDogView = null;
    imgFeedReadoptView.setOnClickListener(null);
    imgFeedReadoptView = null;
    imgFeedAdoptView.setOnClickListener(null);
    imgFeedAdoptView = null;
    relativeLayoutFeedHandView.setOnClickListener(null);
    relativeLayoutFeedHandView = null;
    imgFeedHintView.setOnClickListener(null);
    imgFeedHintView = null;
    relativeLayoutFeedingFoodView.setOnClickListener(null);
    relativeLayoutFeedingFoodView = null;

    // Clearing target last makes any later unbind call fail at the guard above.
    this.target = null;
  }
}
