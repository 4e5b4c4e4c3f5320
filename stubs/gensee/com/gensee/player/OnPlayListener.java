/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
    void onJoin(int code);

    void onUserJoin(UserInfo info);

    void onUserLeave(UserInfo info);

    void onUserUpdate(UserInfo info);

    void onReconnecting();

    void onLeave(int reason);

    void onCaching(boolean start);

    void onErr(int err);

    void onDocSwitch(int docId, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onAudioLevel(int level);

    void onPublish(boolean publish);

    void onSubject(String subject);

    void onPageSize(int width, int height, int pageSize);

    void onPublicMsg(long id, String info);

    void onRosterTotal(int total);
}
