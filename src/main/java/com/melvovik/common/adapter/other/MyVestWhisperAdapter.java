/*
 * Pages through one group's vest questions, identified by circleParams.quanzhu_id, 15 at a time.
 * onLoadMore asks for the page after the current one and appends it. onRefresh asks for page 1
 * and, only on success, replaces the list and sets the page back to 1. Both clear the refresh
 * state when the request finishes. While binding, the answer is shown in red when
 * circleParams.vestType is "none".
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.VestQuestion;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.widget.ChatTextView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 马甲的问题记录
 */
public class MyVestWhisperAdapter extends LoadMoreAdapter<VestQuestion> {

  /**
   * Supplies the groupid sent with every request and the vestType that decides the answer
   * colouring.
   */
  private final CircleParams circleParams;

  public MyVestWhisperAdapter(Context context, List<VestQuestion> data, CircleParams circleParams) {
    super(context, data);
    this.circleParams = circleParams;
  }

  @Override
  public BaseHolder<VestQuestion> onCreateHolder(ViewGroup parent, int viewType) {
    return new VestWhisperHolder(parent);
  }

  @Override
  public void onBindHolder(BaseHolder holder, int position) {
    VestQuestion vestQuestion = getData().get(position);
    holder.setData(vestQuestion);

    // The cast is guarded, so holder types other than VestWhisperHolder skip the answer styling.
    if (holder instanceof VestWhisperHolder) {

      ChatTextView tv_answerContent = ((VestWhisperHolder) holder).tv_answerContent;

      // Only when vestType is "none" is the answer written again, in red, after setData. Otherwise
      // the holder keeps whatever setData wrote.
      if (!hasPermission()) {
        tv_answerContent.setTextColor(Color.RED);
        tv_answerContent.setText(vestQuestion.getAnswer());
      }
    }
  }

  private boolean hasPermission() {
    // vestType is dereferenced here, so a null vestType throws.
    return !circleParams.vestType.equals("none");
  }

  @Override
  public void onLoadMore() {
    SRequest request = new SRequest(HttpInterface.GET_MY_VEST_QUESTION);
    // This requests the page after the current one, with the same page size as onRefresh.
    request.put("pn", getCurrentPage() + 1);
    request.put("pagesize", 15);
    request.put("groupid", circleParams.quanzhu_id);
    HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
      @Override
      public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {

        // JsonUtil maps each element of the returned array to a VestQuestion.
        ArrayList<VestQuestion> newData = JsonUtil.getArray(new JSONArray(response.data), VestQuestion.class);
        addPage(newData);
      }

      @Override
      public void onFinish() {
        super.onFinish();
        setRefreshDone();
      }
    });
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

    SRequest request = new SRequest(HttpInterface.GET_MY_VEST_QUESTION);
    request.put("pn", 1);
    request.put("pagesize", 15);
    request.put("groupid", circleParams.quanzhu_id);
    HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
      @Override
      public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {

        ArrayList<VestQuestion> newData = JsonUtil.getArray(new JSONArray(response.data), VestQuestion.class);
        // Clearing happens only inside the success callback, so the old rows stay visible until
        // page 1 arrives and are left untouched if the request fails.
        getData().clear();
        addPage(newData);
        // The page is set to 1 after the rows are added, so the next load-more asks for page 2.
        setCurrentPage(1);
      }

      @Override
      public void onFinish() {
        super.onFinish();
        setRefreshDone();
      }
    });
  }
}
