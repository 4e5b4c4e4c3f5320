/*
 * Stacks a hidden header, the content view and a hidden footer vertically, with the content taking
 * the remaining height. Touches pass through until a downward move beyond the touch slop starts
 * while the content is at its top. From then on this view tracks the drag, maps its distance to a
 * header state, and on release either starts a refresh or hides the header. The header and footer
 * states also block a second request until the matching complete call resets them.
 */
package com.sp.lib.widget.list.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view between a header and a footer. Dragging down at the top further than the
 * header's height asks the listener to refresh; reaching the end asks it to load more
 * (see subclasses). Each request holds until its ...RefreshComplete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载");
        // The content view is created before any view is added, and while the subclass's own field
        // initializers have not yet run, so createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the content fill whatever the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        // Hides the header again; until this call the header stays REFRESHING and canPullDown
        // refuses new pulls.
        header.setState(ILoadingLayout.State.RESET);
    }

    public void onPullUpRefreshComplete() {
        footer.setState(ILoadingLayout.State.RESET);
    }

    /**
     * Starts a load-more unless one is running; subclasses call it at the end of the list.
     */
    protected void startPullUp() {
        // The REFRESHING check drops repeated scroll calls while a load is in progress.
        if (pullLoadEnabled && footer.getState() != ILoadingLayout.State.REFRESHING && listener != null) {
            footer.setState(ILoadingLayout.State.REFRESHING);
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        // Intercepts only once the finger has moved down more than the slop at a pullable top;
        // earlier events and plain taps reach the content.
        pulling = ev.getAction() == MotionEvent.ACTION_MOVE && canPullDown() && ev.getY() - downY > touchSlop;
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached when no child consumed the down, so this view decides at once whether it
                // will track the gesture.
                pulling = canPullDown();
                return pulling;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    // The ratio passes 1 when the drag equals the header height: with 48 dp at
                    // density 2, a 96 px drag switches the header to release.
                    header.onPull(pulled / header.getContentSize());
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                // Refreshes only when released past the header height; a short pull resets, and a
                // header that is already refreshing is left alone.
                if (header.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH && listener != null) {
                    header.setState(ILoadingLayout.State.REFRESHING);
                    listener.onPullDownToRefresh(this);
                } else if (header.getState() != ILoadingLayout.State.REFRESHING) {
                    header.setState(ILoadingLayout.State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    private boolean canPullDown() {
        // Pulling is blocked while disabled, while a refresh runs, or when the content is not at
        // its top.
        return pullRefreshEnabled && header.getState() != ILoadingLayout.State.REFRESHING && isReadyForPullDown();
    }

    /**
     * The header or footer line: hidden at rest, a hint while pulled, a note while refreshing.
     */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        private final String pullText;
        private final String releaseText;
        private State state = State.RESET;

        LoadingLayout(Context context, String pullText, String releaseText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            setGravity(Gravity.CENTER);
            setHeight(getContentSize());
            setVisibility(GONE);
        }

        @Override
        public int getContentSize() {
            // 48 dp in pixels; this is both the line's height and the pull distance needed to
            // trigger a refresh.
            return (int) (48 * getResources().getDisplayMetrics().density);
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void onPull(float scale) {
            // Only the size relative to 1 matters: 0.5 shows the pull hint, 1.2 shows the release
            // hint, and 0 or an upward drag hides the line.
            setState(scale >= 1 ? State.RELEASE_TO_REFRESH : scale > 0 ? State.PULL_TO_REFRESH : State.RESET);
        }

        @Override
        public void setState(State state) {
            this.state = state;
            setVisibility(state == State.RESET || state == State.NONE ? GONE : VISIBLE);
            if (state == State.PULL_TO_REFRESH) {
                setText(pullText);
            } else if (state == State.RELEASE_TO_REFRESH) {
                setText(releaseText);
            } else if (state == State.REFRESHING) {
                setText("正在加载…");
            } else if (state == State.NO_MORE_DATA) {
                setText("没有更多了");
            }
        }
    }
}
