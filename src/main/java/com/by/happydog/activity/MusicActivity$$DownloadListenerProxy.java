/*
 * Forwards Aria download start and completion events to a MusicActivity instance. setListener must
 * supply that instance before any event arrives. keyMapping can limit each event to certain task
 * keys.
 */
package com.by.happydog.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MusicActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private MusicActivity obj;

  /**
   * Maps an event name to the task keys it accepts. An event with no entry here passes every task
   * through.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  @Override
  public void onTaskComplete(DownloadTask task) {
    // If a key set exists, only tasks whose key is in it reach the activity. Otherwise every task
    // is forwarded.
    Set<String> keySet = keyMapping.get("onTaskComplete");
    if (keySet != null) {
      if (!keySet.contains(task.getKey())) {
        return ;
      }
      obj.onTaskComplete(task);
    } else {
      obj.onTaskComplete(task);
    }
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskStart");
    if (keySet != null) {
      if (!keySet.contains(task.getKey())) {
        return ;
      }
      obj.onTaskStart(task);
    } else {
      obj.onTaskStart(task);
    }
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException for anything other than a MusicActivity.
    this.obj = (MusicActivity) obj;
  }
}
