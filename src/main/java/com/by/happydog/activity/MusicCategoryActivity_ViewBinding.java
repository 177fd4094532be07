/*
 * Binds the category screen's grid and return icon into the activity's fields and calls its
 * no-argument onClick() when the icon is tapped. unbind clears both fields and the listener once,
 * throwing on a second call.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;

public class MusicCategoryActivity_ViewBinding<T extends MusicCategoryActivity> implements Unbinder {
  protected T target;

  private View viewMusicReturn;

  @UiThread
  public MusicCategoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.musicRecyclerView = Utils.findRequiredViewAsType(source, R.id.music_recycler_view, "field 'musicRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.music_return, "field 'musicReturn' and method 'onClick'");
    target.musicReturn = Utils.castView(view, R.id.music_return, "field 'musicReturn'", ImageView.class);
    viewMusicReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The activity's @OnClick method takes no view, so the click argument is dropped here.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicRecyclerView = null;
    target.musicReturn = null;

    // Removing the listener stops the icon from referencing the activity captured inside it.
    viewMusicReturn.setOnClickListener(null);
    viewMusicReturn = null;

    this.target = null;
  }
}
