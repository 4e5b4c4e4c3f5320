/*
 * Binds one Gift to a grid cell showing the sent date, the sender's nickname and the gift image.
 * The image URL is built from HttpInterface.HOST, and animated .gif names are swapped for static
 * .png ones.
 */
package com.melvovik.common.adapter.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Gift;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.common.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecentGiftHolder extends BaseHolder<Gift> {
  private final TextView tv_time;
  private final TextView tv_name;
  private final ImageView iv_gift;
  private DisplayImageOptions standard;

  /**
   * This is static so that it can build the view before the super constructor call.
   */
  private static View createView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_gift, parent, false);
  }

  public RecentGiftHolder(ViewGroup parent) {
    super(createView(parent));

    tv_time = ((TextView)itemView.findViewById(R.id.tv_time));
    tv_name = ((TextView)itemView.findViewById(R.id.tv_name));
    iv_gift = ((ImageView)itemView.findViewById(R.id.iv_gift));

    // The display options are read once per holder and reused on every bind.
    standard = ImageOptions.getStandard();
  }

  @Override
  protected void onInit(Gift data) {
    // An add_time that cannot be read falls back to 0, which formats as the epoch date.
    long date = MathUtils.getLong(data.getAdd_time(), 0);
    // add_time is in seconds, so it is multiplied by 1000 for Date. The result is formatted as
    // yyyy-MM-dd in the default locale.
    tv_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date * 1000)));
    tv_name.setText(data.getFrom_user().getUnick());

    String img = data.getGift_img();
    // Every "gift" in the name becomes "appgift" and ".gif" becomes ".png", e.g. "gift/rose.gif"
    // becomes "appgift/rose.png". Names that do not end in .gif are used as they are.
    if (img.endsWith(".gif")) img = img.replace("gift", "appgift").replace(".gif", ".png");

    // The image path is resolved under HOST + "/img/".
    String url = HttpInterface.HOST + "/img/" + img;
    ImageLoader.getInstance().displayImage(url, iv_gift, standard);
  }
}
