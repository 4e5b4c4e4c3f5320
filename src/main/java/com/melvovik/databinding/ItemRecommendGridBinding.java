/*
 * Binds the item_recommend_grid layout to one CircleMaster and shows its nickname and hot count as
 * text. bind checks the root's layout tag, then the constructor pulls the views out of the tree
 * with mapBindings. setCircleMaster or invalidateAll set bits in mDirtyFlags, and executeBindings
 * takes and clears those bits under the object's lock. It writes the two text views only when bit
 * 1 or bit 2 is set.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.ui.widget.AvatarView;

public class ItemRecommendGridBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private CircleMaster mCircleMaster;
    public final AvatarView avatarImage;
    public final TextView fansText;
    public final TextView nickText;
    private final CardView mboundView0;
    /**
     * Bit 1 means the CircleMaster changed and bit 2 means a full rebind. The starting -1 is
     * replaced by 2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * Gives mapBindings slot 3 of its array for the view with id avatarImage.
     */
    private static SparseIntArray createViewsWithIds() {
        SparseIntArray sv = new SparseIntArray();
        sv.put(R.id.avatarImage, 3);
        return sv;
    }

    public ItemRecommendGridBinding(View root) {
        super(null, root, 0);
        // Four slots, 0 to 3: the root card, the nick text, the fans text and the avatar.
        Object[] bindings = mapBindings(null, root, 4, sIncludes, sViewsWithIds);
        this.setRootTag(root);
        this.avatarImage = (AvatarView)bindings[3];
        this.fansText = (TextView)bindings[2];
        this.fansText.setTag(null);
        this.mboundView0 = (CardView)bindings[0];
        this.nickText = (TextView)bindings[1];
        this.nickText.setTag(null);
        // Sets the full-rebind bit, so the first executeBindings writes both text views even
        // before any master is set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            boolean pending;
            if(this.mDirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    private void log(String method, long value) {
        Log.d("BINDER", method + ":" + Long.toHexString(value));
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.circleMaster:
                this.setCircleMaster((CircleMaster)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setCircleMaster(CircleMaster CircleMaster) {
        this.mCircleMaster = CircleMaster;
        synchronized(this) {
            // ORs bit 1 so an earlier full-rebind bit is kept. requestRebind then schedules
            // executeBindings.
            this.mDirtyFlags |= 1L;
        }

        super.requestRebind();
    }

    public CircleMaster getCircleMaster() {
        return this.mCircleMaster;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reads and zeroes the flags in one locked step. A setCircleMaster that runs during
            // the view writes below sets bit 1 again and gets its own later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int hot = 0;
        String nick = null;
        String hotGroup = null;
        CircleMaster circleMaster = this.mCircleMaster;
        // The mask 3 matches bit 1 or bit 2. With a null master, nick stays null and hot stays 0.
        if((dirtyFlags & 3L) != 0L) {
            if(circleMaster != null) {
                nick = circleMaster.unick;
            }

            if(circleMaster != null) {
                hot = circleMaster.hot;
            }

            // For example, hot 1500 becomes "1500", and a null master shows "0".
            hotGroup = hot + "";
        }

        if((dirtyFlags & 3L) != 0L) {
            this.fansText.setText(hotGroup);
        }

        if((dirtyFlags & 3L) != 0L) {
            this.nickText.setText(nick);
        }

    }

    public static ItemRecommendGridBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_recommend_grid, root, attachToRoot));
    }

    public static ItemRecommendGridBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_recommend_grid, (ViewGroup)null, false));
    }

    public static ItemRecommendGridBinding bind(View view) {
        // A view that lacks this layout's tag, including one whose tag is null, throws here.
        if(!"layout/item_recommend_grid_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ItemRecommendGridBinding(view);
        }
    }

    static {
        sViewsWithIds = createViewsWithIds();
    }
}
