// Stand-in for the Aria downloader's AbsNormalEntity (the registry here serves only its 3.8 line,
// with another API); written from this app's callers.
package com.arialyy.aria.core.inf;

/** What a download saves: the file's name. */
public class AbsNormalEntity {
    private final String fileName;

    public AbsNormalEntity(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
