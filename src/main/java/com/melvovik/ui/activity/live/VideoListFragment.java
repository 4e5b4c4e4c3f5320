/*
 * Fills the titled list with the circle's recordings. The host activity is taken as the Callback
 * on attach; it supplies the circle's id for the request and receives the recording that is
 * tapped. Each row is titled by the recording's subject.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;

import com.melvovik.common.entity.Recording;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.ui.fragment.TitleListFragment;
import com.sp.lib.common.support.net.client.SRequest;

/**
 * The circle's recorded lives; a tap hands the recording to the host.
 */
public class VideoListFragment extends TitleListFragment<Recording> {

    public interface Callback extends BaseLiveFragment.Callback {
        void onOpenVod(Recording recording);
    }

    private Callback callback;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host does not implement Callback; getRequest and onOpen both use
        // it, so the fragment must be attached before the list loads.
        callback = (Callback) activity;
    }

    @Override
    protected SRequest getRequest() {
        SRequest request = new SRequest(HttpInterface.RECORDING_LIST);
        request.put("quanzhu_id", callback.getCircleParams().quanzhu_id);
        return request;
    }

    @Override
    protected Class<Recording> getItemClass() {
        return Recording.class;
    }

    @Override
    protected String getItemTitle(Recording recording) {
        return recording.subject;
    }

    @Override
    protected void onOpen(Recording recording) {
        callback.onOpenVod(recording);
    }
}
