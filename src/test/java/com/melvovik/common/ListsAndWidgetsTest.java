/*
 * Exercises list and widget behaviour inside Robolectric activities, with native graphics so drawn
 * pixels can be read. It covers the paging adapter's load-more and refresh, the pull-to-refresh
 * gesture, the arrow toggle's drawing, the emoji grid's layout and clicks, image caching after a
 * failed download, and a badge in the chat user-info row. The tests drive views with synthetic
 * touch events, clicks, measure and layout, or draws into bitmaps. They then call
 * TestSupport.settle or waitFor so that queued and background work has finished before they
 * assert.
 */
package com.melvovik.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.Chat;
import com.melvovik.ui.fragment.EmojiFragment;
import com.melvovik.ui.widget.ChatItemUserInfo;
import com.melvovik.ui.widget.GifView;
import com.sp.lib.common.admin.Md5;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.sp.lib.widget.slide.toggle.ArrowToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsAndWidgetsTest {

    /** Pages of the numbers from 1: a page n holds its numbers, the pages after the last are empty. */
    private static class Numbers extends LoadMoreAdapter<Integer> {
        /**
         * Records every page requested, with -1 marking a refresh, so the tests can assert the
         * order of requests.
         */
        final List<Integer> asked = new ArrayList<>();
        /**
         * The highest page that still returns data; page last + 1 returns an empty list.
         */
        final int last;

        Numbers(Activity activity, int last) {
            super(activity, new ArrayList<Integer>());
            this.last = last;
        }

        @Override
        public BaseHolder<Integer> onCreateHolder(ViewGroup parent, int viewType) {
            // A bare view is enough, because the tests only look at the data and the item count.
            return new BaseHolder<>(new View(parent.getContext()));
        }

        @Override
        public void onBindHolder(BaseHolder<Integer> holder, int position) {
            holder.setData(getData().get(position));
        }

        @Override
        public void onLoadMore() {
            // The page number comes from the adapter's current page. The test's [1, 2, 3] shows
            // that the first call sees page 0 and asks for page 1.
            int page = getCurrentPage() + 1;
            asked.add(page);
            // Page n yields n*10 and n*10+1, so with last = 2 page 2 gives 20 and 21. Page 3 gets
            // an empty list, which ends loading.
            addPage(page <= last ? Arrays.asList(page * 10, page * 10 + 1) : new ArrayList<Integer>());
        }

        @Override
        public void onRefresh() {
            // super runs first. The method then clears the data, reloads page one and sets the
            // page to 1, so the next load-more asks for page 2 (1 + 1).
            super.onRefresh();
            asked.add(-1);
            getData().clear();
            addPage(Arrays.asList(10, 11));
            setCurrentPage(1);
        }
    }

    @Test
    public void loadMoreAsksPagesFromOneUntilAnEmptyPageAndRefreshStartsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Numbers numbers = new Numbers(activity, 2);
        list.setAdapter(numbers);
        // Settling lets the list lay out and bind, which triggers load-more again and again until
        // the empty page.
        TestSupport.settle();
        // pages 1 and 2 come, page 3 is empty and ends the list: the footer asks no more
        assertEquals("[1, 2, 3]", numbers.asked.toString());
        assertEquals("[10, 11, 20, 21]", numbers.getData().toString());
        // Four data rows plus one extra row from the adapter.
        assertEquals(5, numbers.getItemCount());

        // Called directly rather than through a pull, so only the adapter's refresh logic is
        // checked.
        numbers.onRefresh();
        assertEquals("[10, 11]", numbers.getData().toString());
        assertEquals(1, numbers.getCurrentPage());
    }

    @Test
    public void pullingDownAtTheTopAsksForARefreshOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView pull = new PullToRefreshRecyclerView(activity);
        activity.setContentView(pull);
        pull.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
        final List<String> asked = new ArrayList<>();
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                asked.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                asked.add("up");
            }
        });
        // A 10-pixel drag is too short to count as a pull.
        drag(pull, 10);
        assertEquals("[]", asked.toString());
        drag(pull, 600);
        // The second long pull arrives while a refresh is still running, and the assertion shows
        // it asks for nothing more.
        drag(pull, 600);
        assertEquals("[down]", asked.toString());
        // Completing the refresh lets the next pull ask again.
        pull.onPullDownRefreshComplete();
        drag(pull, 600);
        assertEquals("[down, down]", asked.toString());
    }

    /**
     * Sends a down event, two downward moves (half the distance, then all of it) and an up event,
     * all at x = 10 under one downTime. The middle move gives the view a step between the start
     * and the end.
     */
    private static void drag(View view, float distance) {
        long downTime = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 30, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    @Test
    public void arrowToggleDrawsDifferentlyAsItsRatioChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrowToggle toggle = new ArrowToggle(activity, null);
        toggle.getPaint().setColor(0xFF000000);
        // The layout gives the toggle the same 48x48 bounds as the bitmap it is drawn into.
        toggle.layout(0, 0, 48, 48);
        Bitmap closed = draw(toggle, 0);
        Bitmap open = draw(toggle, 1);
        // A ratio of 0 and a ratio of 1 must produce different images.
        assertTrue(!closed.sameAs(open));
        // the middle bar stays
        assertEquals(closed.getPixel(24, 24), open.getPixel(24, 24));
        // The centre pixel is not transparent, so the shared pixel is really drawn and not empty
        // in both images.
        assertNotEquals(0, closed.getPixel(24, 24));
    }

    private static Bitmap draw(ArrowToggle toggle, float ratio) {
        toggle.setRatio(ratio);
        // A fresh bitmap for each draw keeps one ratio's pixels from overlaying the other's.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void emojiPagesFillTwentyCellsAndKeepTheDeleteCell() {
        // A FragmentActivity is needed for the support fragment manager used below.
        Activity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets the id that the fragment is added under.
        container.setId(R.id.fragmentContainer);
        activity.setContentView(container);
        final List<String> clicked = new ArrayList<>();
        EmojiFragment emoji = new EmojiFragment();
        emoji.setOnEmojiClicked(new EmojiFragment.OnEmojiClicked() {
            @Override
            public void onEmojiClicked(String name) {
                clicked.add(name);
            }

            @Override
            public void onDel() {
                clicked.add("del");
            }
        });
        ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, emoji).commitNow();
        TestSupport.settle();
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.imageGrid);
        // Twenty emoji cells plus the delete cell, which sits at index 20.
        assertEquals(21, grid.getChildCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(20).performClick();
        // The first cell reports "emoji_1" and the last one calls onDel instead of onEmojiClicked.
        assertEquals("[emoji_1, del]", clicked.toString());
        // The width is exactly 700 and the height is unspecified, so the grid chooses its own
        // height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 700, grid.getMeasuredHeight());
        // seven square cells a row, three rows
        assertEquals(300, grid.getMeasuredHeight());
        // Each cell is 700 / 7 = 100 pixels. Cell 8 is in row 1, column 1 counting from 0 (8 = 7 +
        // 1), so its left and top are both 100.
        assertEquals(100, grid.getChildAt(8).getLeft());
        assertEquals(100, grid.getChildAt(8).getTop());
        // The delete cell shows an image.
        assertTrue(((ImageView) grid.getChildAt(20)).getDrawable() != null);
    }

    @Test
    public void aFailedPictureLeavesNoCachedFileAndASaiFanKeepsItsBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A path the test server does not serve.
        String missing = TestSupport.server().url() + "/missing.png";
        new GifView(activity).display(missing);
        final GifView shown = new GifView(activity);
        shown.display(TestSupport.server().url() + "/img/1.png");
        // Waiting until the served picture shows, then settling, gives the request for the missing
        // picture time to end as well.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        TestSupport.settle();
        // a later display of the missing picture asks the server again
        assertFalse(new File(activity.getCacheDir(), Md5.md5(missing) + ".png").exists());

        ChatItemUserInfo userInfo = new ChatItemUserInfo(activity, null);
        Chat sai = new Chat();
        sai.uid = "9";
        // is_sai "1" with fans_type "0"; the badge at index 1 of vipGroup must still be shown.
        sai.is_sai = "1";
        sai.fans_type = "0";
        userInfo.displayWith(sai, "101");
        ViewGroup badges = (ViewGroup) userInfo.findViewById(R.id.vipGroup);
        assertEquals(View.VISIBLE, badges.getChildAt(1).getVisibility());
    }
}
