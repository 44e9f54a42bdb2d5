/*
 * Shows one transaction in a row of three text views, choosing the description, amount text and
 * amount color by whether the item's type equals "charge". setItem and invalidateAll only record
 * bits in mDirtyFlags and request a rebind. The framework later calls executeBindings, which takes
 * and clears those bits under the lock, works out which strings to build and writes the views.
 * Every access to mDirtyFlags is synchronized on this, so a setItem arriving during a bind leaves
 * its bit for the next pass.
 */
package io.lorralor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction;
import io.lorralor.android.util.Util;

public class ItemNexonCashBindingImpl extends ItemNexonCashBinding {

    /**
     * Both stay null, so mapBindings collects only the four tagged views counted in the
     * constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LorralorTextView mboundView1;
    @NonNull
    private final LorralorTextView mboundView2;
    @NonNull
    private final LorralorTextView mboundView3;

    public ItemNexonCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemNexonCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: no observable fields are tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LorralorTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LorralorTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (LorralorTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes all views even before any
        // item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means invalidate-all; it is assigned rather than or-ed, dropping other
                // pending bits, since the full pass recomputes every value under the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 15 is accepted and routed to setItem; any other id returns false so the
        // caller knows it was not applied. A value of another type throws ClassCastException in
        // the cast.
        if (15 == variableId) {
            setItem((NexonTransaction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable NexonTransaction Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 records that the item changed; together with 0x2 it forms the 0x3 mask
            // checked in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NexonTransaction item = mItem;
        String itemType = null;
        String itemDate = null;
        String itemItemName = null;
        String itemServiceName = null;
        String itemChargeTypeName = null;
        String itemStatus = null;
        String serviceNameWithItemName = null;
        String chargeTypeNameWithStatus = null;
        String amountCharged = null;
        String amountUsed = null;
        String descriptionText = null;
        String amountText = null;
        boolean itemTypeIsCharge = false;
        int amountTextColor = 0;

        // Runs on an item change or a full invalidation; a null item leaves type and date null, so
        // itemTypeIsCharge stays false and the non-charge branch is taken.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.date
                    itemDate = item.getDate();
                    // read item.type
                    itemType = item.getType();
                }

                if (itemType != null) {
                    // read item.type.equals("charge")
                    itemTypeIsCharge = itemType.equals("charge");
                }

                // select which of the conditional values below get computed
                if (itemTypeIsCharge) {
                    // Derived bits pick the branch: charge adds 0x8, 0x20 and 0x80, otherwise 0x4,
                    // 0x10 and 0x40. For example a charge item with flags 0x1 becomes
                    // 0x1|0x8|0x20|0x80 = 0xA9, so the 0x80 and 0xc blocks run but the 0x40 block
                    // is skipped.
                    dirtyFlags = dirtyFlags | 0x8L | 0x20L | 0x80L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L | 0x10L | 0x40L;
                }

                // The color is resolved through mboundView2: the primary color for charges, the
                // base2 text color otherwise.
                amountTextColor = (itemTypeIsCharge) ? getColorFromResource(mboundView2, R.color.mtk_common_primaryColor) : getColorFromResource(mboundView2, R.color.mtk_common_base2TextColor);
        }
        if ((dirtyFlags & 0x40L) != 0) {

                // With a null item both names stay null and string concatenation yields "null -
                // null".
                if (item != null) {
                    // read item.itemName
                    itemItemName = item.getItemName();
                    // read item.serviceName
                    itemServiceName = item.getServiceName();
                }

                // read item.serviceName + " - " + item.itemName
                serviceNameWithItemName = itemServiceName + " - " + itemItemName;
        }
        if ((dirtyFlags & 0x80L) != 0) {

                if (item != null) {
                    // read item.chargeTypeName
                    itemChargeTypeName = item.getChargeTypeName();
                    // read item.status
                    itemStatus = item.getStatus();
                }

                // read item.chargeTypeName + " - " + item.status
                chargeTypeNameWithStatus = itemChargeTypeName + " - " + itemStatus;
        }
        // 0xc is 0x4|0x8, so the amount is formatted in either branch, using 0 for a null item;
        // the inner checks then attach only the suffix for the chosen branch.
        if ((dirtyFlags & 0xcL) != 0) {

                // read Util.getNumberWithComma(item.amount)
                String itemAmountWithComma = Util.getNumberWithComma(item != null ? item.getAmount() : 0);
                if((dirtyFlags & 0x8L) != 0) {
                    // read Util.getNumberWithComma(item.amount) + "충전"
                    amountCharged = itemAmountWithComma + "충전";
                }
                if((dirtyFlags & 0x4L) != 0) {
                    // read Util.getNumberWithComma(item.amount) + "사용"
                    amountUsed = itemAmountWithComma + "사용";
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read (item.type.equals("charge")) ? (item.chargeTypeName + " - " + item.status) : (item.serviceName + " - " + item.itemName)
                descriptionText = (itemTypeIsCharge) ? chargeTypeNameWithStatus : serviceNameWithItemName;
                // read (item.type.equals("charge")) ? (Util.getNumberWithComma(item.amount) + "충전") : (Util.getNumberWithComma(item.amount) + "사용")
                amountText = (itemTypeIsCharge) ? amountCharged : amountUsed;
        }
        // Views are written only on a pass that saw bit 0x1 or 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, descriptionText);
            TextViewBindingAdapter.setText(this.mboundView2, amountText);
            this.mboundView2.setTextColor(amountTextColor);
            TextViewBindingAdapter.setText(this.mboundView3, itemDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
