/*
 * Hosts a RecyclerView of login histories inside a data-bound layout. The constructors inflate the
 * binding and store the orientation, the email-visibility state and the click listener. initView
 * then builds an adapter from those fields and the current history list, and attaches the root
 * once. setLoginHistories runs initView, so the fields it hands to the adapter should be set
 * before the data.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

public class NXPLoginHistoryListView extends NXPConstraintLayout {
    
    public static String TAG = "NXPLoginHistoryDetailView";
    /**
     * Starts empty and is then replaced by the caller's list, so the adapter reads whichever list
     * was passed in last.
     */
    private List<NXPToyLoginHistory> histories = new ArrayList<>();
    private NUIClickListener onSwallowClickShowEmailListener;
    private ObservableInt orientation;
    private ObservableBoolean isEmailShown;
    private NxpLoginHistoryListViewBinding binding;

    public NXPLoginHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML constructors bind with a null orientation and leave the orientation, email state and
        // listener null, and initView passes those nulls on to the adapter.
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, ObservableInt orientation, ObservableBoolean isEmailShown, NUIClickListener onSwallowClickShowEmailListener) {
        super(context);
        setBinding(context, orientation);

        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    private void setBinding(Context context, ObservableInt orientation) {

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_list_view, null, false);
        binding.setOrientation(orientation);
    }

    public NxpLoginHistoryListViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void initView() {

        // A new adapter is built on every call, and it receives the ObservableInt and
        // ObservableBoolean instances held at that moment.
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);
        RecyclerView.ItemAnimator animator = binding.rvLoginHistory.getItemAnimator();
        // Turning off change animations stops a changed item from cross-fading when it is rebound.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        adapter.setOnSwallowClickShowEmailListener(onSwallowClickShowEmailListener);
        binding.rvLoginHistory.setAdapter(adapter);

        // The binding root is added only if it is not attached yet.
        if (binding.getRoot().getParent() == null) {
            addView(binding.getRoot());
        }
    }

    /**
     * The list is kept by reference, not copied. Each call rebuilds the adapter and attaches the
     * root if it is not attached yet.
     */
    public void setLoginHistories(List<NXPToyLoginHistory> histories) {
        this.histories = histories;
        initView();
    }

    /**
     * Updates the binding at once, but an adapter that is already built keeps the instance it was
     * given until initView runs again.
     */
    public void setOrientation(ObservableInt orientation) {
        this.orientation = orientation;
        getBinding().setOrientation(orientation);
    }
}
