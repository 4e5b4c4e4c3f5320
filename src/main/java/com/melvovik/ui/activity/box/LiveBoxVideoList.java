/*
 * Lists the box's videos through TitleListFragment, which this class feeds with a BOX_VIDEO_LIST
 * request, the item class and each row's title. The box id comes from the host activity, which
 * must implement LiveBoxCallback. A tap starts VideoPlayActivity with the video's fields as
 * extras.
 */
package com.melvovik.ui.activity.box;

import android.app.Activity;
import android.content.Intent;

import com.melvovik.common.entity.BoxVideoDetail;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.ui.fragment.TitleListFragment;
import com.sp.lib.common.support.net.client.SRequest;

/**
 * The live box's videos; a tap plays one in VideoPlayActivity.
 */
public class LiveBoxVideoList extends TitleListFragment<BoxVideoDetail> {
    private LiveBoxCallback callback;

    @Override
    public String getTitle() {
        return "视频列表";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement LiveBoxCallback.
        // getRequest relies on this field, so it can only run after attach.
        callback = (LiveBoxCallback) activity;
    }

    @Override
    protected SRequest getRequest() {
        SRequest request = new SRequest(HttpInterface.BOX_VIDEO_LIST);
        request.put("box_id", callback.getBoxId());
        return request;
    }

    @Override
    protected Class<BoxVideoDetail> getItemClass() {
        return BoxVideoDetail.class;
    }

    @Override
    protected String getItemTitle(BoxVideoDetail video) {
        return video.subject;
    }

    @Override
    protected void onOpen(BoxVideoDetail video) {
        // The video's url and pwd go as the player's id and token. The subject also fills the box
        // title, and the category fills the box summary.
        startActivity(new Intent(getActivity(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_ID, video.video_url)
                .putExtra(VideoPlayActivity.EXTRA_TOKEN, video.pwd)
                .putExtra(VideoPlayActivity.EXTRA_SUBJECT, video.subject)
                .putExtra(VideoPlayActivity.EXTRA_BOX_TITLE, video.subject)
                .putExtra(VideoPlayActivity.EXTRA_BOX_SUMMARY, video.category));
    }
}
