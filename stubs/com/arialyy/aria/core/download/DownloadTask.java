// Stand-in for the Aria downloader's DownloadTask (the registry here serves only its 3.8 line, with
// another API); written from this app's callers.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

/** One download, keyed by its url. */
public class DownloadTask {
    private final String key;
    private final AbsNormalEntity entity;

    public DownloadTask(String url, AbsNormalEntity entity) {
        this.key = url;
        this.entity = entity;
    }

    public String getKey() {
        return key;
    }

    public AbsNormalEntity getDownloadEntity() {
        return entity;
    }
}
