/*
 * Picks exactly one notice from the callback's answers: newest wins over a forced update, which
 * wins over a plain update; getDownloadUrl is not called here.
 */
package com.sp.lib.common.support.update;

/**
 * Decides which update notice a Callback gets.
 */
public class UpdateManager {
    public interface Callback {
        boolean isNewestVersion();

        boolean forceUpdate();

        String getDownloadUrl();

        void noticeNewest();

        void noticeForceUpdate();

        void noticeUpdate();
    }

    public static void start(Callback callback) {
        if (callback.isNewestVersion()) {
            callback.noticeNewest();
        } else if (callback.forceUpdate()) {
            callback.noticeForceUpdate();
        } else {
            callback.noticeUpdate();
        }
    }
}
