/*
 * Fragment tab that lists whispers through VestWhisperAdapter and offers two actions: asking a
 * question and opening the user's own whispers. Both the ask header and the adapter's VestCallback
 * lead to onQuestionClicked. That method needs a login, then uses the teacher list cached on
 * getCircleParams(). When no list is cached yet, getVestInfo fetches it, stores it along with the
 * identity (vestType), and opens VestQuestionDialog.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.other.VestWhisperAdapter;
import com.melvovik.common.entity.User;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.activity.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VestWhisperFragment extends BaseLiveFragment implements VestWhisperAdapter.VestCallback, View.OnClickListener {
    @Override
    public String getTitle() {
        return ContextUtil.getString(R.string.majia_whisper);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmetn_vest_whisper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header reuses onQuestionClicked, the same method the adapter calls through
        // VestCallback, so both entry points behave the same.
        view.findViewById(R.id.layout_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionClicked(v);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list and this fragment as the callback. The adapter also receives
        // the swipe layout to drive refreshing.
        VestWhisperAdapter adapter = new VestWhisperAdapter(getActivity(), new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);

        findViewById(R.id.my_whisper).setOnClickListener(this);
    }

    @Override
    public void onQuestionClicked(View v) {
        if (!AppDelegate.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // Teachers cached on the circle params are reused, so only the first ask needs a
            // network round trip.
            ArrayList<User> teacher_list = getCircleParams().teacher_list;
            if (teacher_list == null || teacher_list.isEmpty()) {
                getVestInfo();
            } else {
                new VestQuestionDialog(getActivity()).show(teacher_list);
            }
        }
    }

    private void getVestInfo() {
        // Only circle "32" is handled; for any other quanzhu_id, tapping ask with no cached
        // teachers does nothing.
        if ("32".equals(getCircleParams().quanzhu_id)) {
            SLog.debug("获取马甲信息");

            String uid = AppDelegate.getInstance().getCurrentUser().uid;
            // An empty uid also ends the flow silently, with no request sent.
            if (!TextUtils.isEmpty(uid)) {
                SRequest request = new SRequest(HttpInterface.GET_32_USER_TYPE);
                request.put("uid", uid);
                request.put("groupid", "32");

                HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        JSONObject data = new JSONObject(response.data);

                        // vestType is stored even when the reply has no teachers.
                        VestWhisperFragment.this.getCircleParams().vestType = data.optString("identity");

                        JSONArray teacher_json_array = data.optJSONArray("teacher_list");
                        // When the array is missing or empty, nothing is cached and nothing is
                        // shown. Each later tap then repeats this request.
                        if (teacher_json_array != null && teacher_json_array.length() > 0) {
                            ArrayList<User> teacher_list = new ArrayList<>();
                            for (int i = 0; i < teacher_json_array.length(); i++) {
                                JSONObject object = teacher_json_array.getJSONObject(i);
                                User user = new User();
                                // teacher_id and teacher_name are mapped into uid and unick.
                                // VestQuestionDialog sends uid as teacher_id and shows getUnick as
                                // the label.
                                user.uid = object.optString("teacher_id");
                                user.unick = object.optString("teacher_name");
                                teacher_list.add(user);
                            }

                            VestWhisperFragment.this.getCircleParams().teacher_list = teacher_list;
                            if (teacher_list.size() == 0) {
                                ContextUtil.toast("没有老师");
                            } else {
                                new VestQuestionDialog(VestWhisperFragment.this.getActivity()).show(teacher_list);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_whisper:
                if (AppDelegate.getInstance().isLogin()) {
                    // Logged-in users open their own list with the current circle params passed
                    // under the "PARAMS" extra.
                    getActivity().startActivity(new Intent(getActivity(), MyVestWhisperActivity.class).putExtra("PARAMS", getCircleParams()));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }
}
