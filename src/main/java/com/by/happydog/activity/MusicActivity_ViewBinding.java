/*
 * Binds MusicActivity's fourteen views from the given source root into the activity's fields.
 * Clicks on five image views (return, previous, play, next and the downloaded icon) are routed to
 * the activity's onClick(View). The list, the two time labels, the progress and volume seek bars,
 * the two volume icons and the category and name labels are bound without listeners. unbind
 * reverses both steps once and throws if called again.
 */
package com.by.happydog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.by.happydog.R;
import com.by.happydog.view.AlwaysMarqueeTextView;

public class MusicActivity_ViewBinding<T extends MusicActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what marks a binding as already
   * cleared.
   */
  protected T target;

  /**
   * These five fields keep the clickable views so unbind can detach their listeners after the
   * activity's own fields are nulled.
   */
  private View viewMusicReturn;

  private View viewPreviousMusic;

  private View viewPlayMusic;

  private View viewNextMusic;

  private View viewImgDownloaded;

  /**
   * A missing id, or a view of the wrong class, throws IllegalStateException during this
   * constructor with the description string in the message, instead of leaving a field null.
   */
  @UiThread
  public MusicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The activity field is named mRecycler but the id is story_list_recycler. The description
    // string uses the field name, so error messages mention mRecycler.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.story_list_recycler, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.music_return, "field 'musicReturn' and method 'onClick'");
    target.musicReturn = Utils.castView(view, R.id.music_return, "field 'musicReturn'", ImageView.class);
    viewMusicReturn = view;
    // Every listener here calls the same onClick(View), so the handler has only the passed view to
    // tell the five controls apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.beginMusic = Utils.findRequiredViewAsType(source, R.id.begin_music, "field 'beginMusic'", TextView.class);
    target.progressMusic = Utils.findRequiredViewAsType(source, R.id.progress_music, "field 'progressMusic'", SeekBar.class);
    target.endMusic = Utils.findRequiredViewAsType(source, R.id.end_music, "field 'endMusic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.previous_music, "field 'previousMusic' and method 'onClick'");
    target.previousMusic = Utils.castView(view, R.id.previous_music, "field 'previousMusic'", ImageView.class);
    viewPreviousMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_music, "field 'playMusic' and method 'onClick'");
    target.playMusic = Utils.castView(view, R.id.play_music, "field 'playMusic'", ImageView.class);
    viewPlayMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_music, "field 'nextMusic' and method 'onClick'");
    target.nextMusic = Utils.castView(view, R.id.next_music, "field 'nextMusic'", ImageView.class);
    viewNextMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.musicVolumeS = Utils.findRequiredViewAsType(source, R.id.music_volume_s, "field 'musicVolumeS'", ImageView.class);
    target.volumeMusic = Utils.findRequiredViewAsType(source, R.id.volume_music, "field 'volumeMusic'", SeekBar.class);
    target.musicVolumeE = Utils.findRequiredViewAsType(source, R.id.music_volume_e, "field 'musicVolumeE'", ImageView.class);
    target.txtMusicCategory = Utils.findRequiredViewAsType(source, R.id.txt_music_category, "field 'txtMusicCategory'", TextView.class);
    // The name label is cast to AlwaysMarqueeTextView, so the layout must declare that class or a
    // subclass of it at this id.
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txt_music_name, "field 'txtMusicName'", AlwaysMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.img_downloaded, "field 'imgDownloaded' and method 'onClick'");
    target.imgDownloaded = Utils.castView(view, R.id.img_downloaded, "field 'imgDownloaded'", ImageView.class);
    viewImgDownloaded = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Callers overriding this must call super; calling it twice throws because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycler = null;
    target.musicReturn = null;
    target.beginMusic = null;
    target.progressMusic = null;
    target.endMusic = null;
    target.previousMusic = null;
    target.playMusic = null;
    target.nextMusic = null;
    target.musicVolumeS = null;
    target.volumeMusic = null;
    target.musicVolumeE = null;
    target.txtMusicCategory = null;
    target.txtMusicName = null;
    target.imgDownloaded = null;

    // Detaching each listener releases the activity captured by that view's anonymous listener.
    viewMusicReturn.setOnClickListener(null);
    viewMusicReturn = null;
    viewPreviousMusic.setOnClickListener(null);
    viewPreviousMusic = null;
    viewPlayMusic.setOnClickListener(null);
    viewPlayMusic = null;
    viewNextMusic.setOnClickListener(null);
    viewNextMusic = null;
    viewImgDownloaded.setOnClickListener(null);
    viewImgDownloaded = null;

    this.target = null;
  }
}
