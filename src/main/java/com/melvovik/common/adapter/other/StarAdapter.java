/*
 * Fills a star ranking with locally created StarBean placeholders, added after an 800 ms delay
 * rather than fetched. Load-more adds 20 rows at a time until the count reaches 120, then adds
 * empty pages. Refresh replaces everything with 20 rows and resets the page to 1. StarHolder
 * numbers each row by its adapter position and colours the first three differently.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.StarBean;
import com.melvovik.common.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends LoadMoreAdapter<StarBean> {

  private static final String TAG = "StarAdapter";

  public StarAdapter(Context context, List<StarBean> data) {
    super(context, data);
  }

  @Override
  public BaseHolder<StarBean> onCreateHolder(ViewGroup parent, int viewType) {
    return new StarHolder(getInflater().inflate(R.layout.list_item_star, parent, false));
  }

  @Override
  public void onBindHolder(BaseHolder holder, int position) {
    holder.setData(getData().get(position));
  }

  @Override
  public void onLoadMore() {
    // A new Handler posts to the Looper of the thread that calls onLoadMore. The rows are
    // therefore added 800 ms later on that thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ArrayList<StarBean> newData = new ArrayList<>();
        int size;
        // Counts grow 20, 40, … up to 120. Once getCount() reaches 120, the size is 0 and an empty
        // page is added.
        if (getCount() < 120) size = 20;
        else size = 0;

        for (int i = 0; i < size; i++) {
          newData.add(new StarBean());
        }
        addPage(newData);
      }
    }, 800);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The clear runs inside the delayed task, so the old rows stay visible for the 800 ms.
        getData().clear();
        ArrayList<StarBean> newData = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
          newData.add(new StarBean());
        }
        addPage(newData);

        // The page is reset to 1 only after the 20 new rows are in, so the next load-more
        // continues from there.
        setCurrentPage(1);
        setRefreshDone();
      }
    }, 800);
  }

  private class StarHolder extends BaseHolder<StarBean> {

    private TextView tv_rank;
    private TextView tv_name;
    private TextView tv_gongXian;
    private ImageView avatar;
    DisplayImageOptions options;

    public StarHolder(View itemView) {
      super(itemView);

      avatar = (ImageView)itemView.findViewById(R.id.avatar);
      tv_rank = (TextView)itemView.findViewById(R.id.tv_rank);
      tv_name = (TextView)itemView.findViewById(R.id.tv_name);
      tv_gongXian = (TextView)itemView.findViewById(R.id.tv_gongXian);
      // The corner radius is half the avatar size, which draws the avatar as a circle.
      this.options = ImageOptions.getRound(itemView.getResources().getDimensionPixelSize(R.dimen.avatarSize) / 2);
    }

    @Override
    protected void onInit(StarBean data) {

      // The rank comes from the adapter position, not from the StarBean, so it follows the row
      // order.
      int position = getAdapterPosition();

      tv_rank.setText(String.valueOf(position + 1));

      int color;
      // Positions 0 to 2 (ranks 1 to 3) get the first colour and all later rows the second. Both
      // branches set a colour, so recycled holders never keep a stale one.
      if (position > 2) color = 0xff999999; else color = 0xfffe6600;
      tv_rank.setTextColor(color);
      tv_gongXian.setTextColor(color);
    }
  }
}
