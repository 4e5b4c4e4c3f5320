/*
 * Connects the project's data-binding layouts to their generated binding classes. getLayoutId
 * turns a root view's tag into a layout id. getDataBinder takes that id and the inflated view and
 * returns the matching binding through its static bind. Only the eight layouts listed in both
 * methods are known; any other tag gives 0 and any other id gives null.
 */
package android.databinding;

import android.view.View;

import com.melvovik.R;
import com.melvovik.databinding.ActivityBookBoxBinding;
import com.melvovik.databinding.ActivityLiveExBinding;
import com.melvovik.databinding.ActivityTrainingCenterBinding;
import com.melvovik.databinding.ActivityUserProfileBinding;
import com.melvovik.databinding.FragmentLiveBinding;
import com.melvovik.databinding.ItemRecommendGridBinding;
import com.melvovik.databinding.ItemRecommendListBinding;
import com.melvovik.databinding.MvvmBinding;

/**
 * Tells DataBindingUtil which binding class belongs to each of the project's binding layouts.
 */
class DataBinderMapper {
    /**
     * The app's minSdkVersion, which ViewDataBinding reads to choose how it schedules rebinds.
     */
    static final int TARGET_MIN_SDK = 15;

    /**
     * Checks the id against each known layout in turn and binds the single root view with that
     * layout's binding class; the component argument is not read.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_book_box) {
            return ActivityBookBoxBinding.bind(view);
        } else if (layoutId == R.layout.activity_live_ex) {
            return ActivityLiveExBinding.bind(view);
        } else if (layoutId == R.layout.activity_training_center) {
            return ActivityTrainingCenterBinding.bind(view);
        } else if (layoutId == R.layout.activity_user_profile) {
            return ActivityUserProfileBinding.bind(view);
        } else if (layoutId == R.layout.fragment_live) {
            return FragmentLiveBinding.bind(view);
        } else if (layoutId == R.layout.item_recommend_grid) {
            return ItemRecommendGridBinding.bind(view);
        } else if (layoutId == R.layout.item_recommend_list) {
            return ItemRecommendListBinding.bind(view);
        } else if (layoutId == R.layout.mvvm) {
            return MvvmBinding.bind(view);
        }
        // An id outside the eight listed layouts has no binding here.
        return null;
    }

    /**
     * Returns null for every id, so no layout is bound from an array of root views.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * The layout id of a root tag such as "layout/fragment_live_0", or 0.
     */
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        // Cuts off the "layout/" prefix and everything from the last underscore on, so
        // "layout/mvvm_0" gives "mvvm". The tag must contain an underscore after the prefix, or
        // substring throws.
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        switch (name) {
            case "activity_book_box":
                return R.layout.activity_book_box;
            case "activity_live_ex":
                return R.layout.activity_live_ex;
            case "activity_training_center":
                return R.layout.activity_training_center;
            case "activity_user_profile":
                return R.layout.activity_user_profile;
            case "fragment_live":
                return R.layout.fragment_live;
            case "item_recommend_grid":
                return R.layout.item_recommend_grid;
            case "item_recommend_list":
                return R.layout.item_recommend_list;
            case "mvvm":
                return R.layout.mvvm;
            default:
                // A known prefix with an unlisted name is treated like a tag that is not a layout
                // tag.
                return 0;
        }
    }

    /**
     * Every id gives null here.
     */
    public String convertBrIdToString(int id) {
        return null;
    }
}
