// Stand-in for the Aria downloader's @Download annotations (the registry here serves only its 3.8
// line, with another API); written from this app's callers. They only mark the listener methods
// that MusicActivity$$DownloadListenerProxy calls.
package com.arialyy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public @interface Download {
    @Target(ElementType.METHOD)
    @interface onTaskStart {
    }

    @Target(ElementType.METHOD)
    @interface onTaskComplete {
    }
}
