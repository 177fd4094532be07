// Stand-in for the Aria downloader's AbsSchedulerListener (the registry here serves only its 3.8
// line, with another API); written from this app's callers.
package com.arialyy.aria.core.scheduler;

/**
 * Base of the generated "<Class>$$DownloadListenerProxy" classes: receives task events on the main
 * thread and passes them to the registered object given to setListener.
 */
public abstract class AbsSchedulerListener<TASK, ENTITY> {
    public void onTaskStart(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public abstract void setListener(Object obj);
}
