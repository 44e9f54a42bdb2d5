/*
 * Feeds a RecyclerView with login history rows, or with one placeholder row when the list is
 * empty. getItemCount and getItemViewType both test histories.isEmpty(), so the count of 1 and
 * TYPE_EMPTY always go together. Data rows share the caller's ObservableInt and ObservableBoolean,
 * so changing either one updates every bound row without rebinding.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * The login history rows: one data row per account, or one empty row when the device has none.
 * Tapping a data row asks to show the accounts' e-mails.
 */
public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_EMPTY = 1;

    private final Context context;
    /**
     * Kept by reference; when the caller changes the list, the adapter must be notified before the
     * change shows.
     */
    private final List<NXPToyLoginHistory> histories;
    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;
    private NUIClickListener onSwallowClickShowEmailListener;

    public NXPLoginHistoryListAdapter(Context context, List<NXPToyLoginHistory> histories, ObservableInt orientation, ObservableBoolean isEmailShown) {
        this.context = context;
        this.histories = histories;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
    }

    public void setOnSwallowClickShowEmailListener(NUIClickListener listener) {
        this.onSwallowClickShowEmailListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type: all TYPE_EMPTY for an empty list, else all TYPE_DATA.
        return histories.isEmpty() ? TYPE_EMPTY : TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder: 0 histories give 1 row, 3
        // histories give 3 rows.
        return histories.isEmpty() ? 1 : histories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_EMPTY) {
            View empty = inflater.inflate(R.layout.nxp_login_history_empty_row, parent, false);
            ((android.widget.TextView) empty).setText(NXToyLocaleManager.getInstance(context).getString(R.string.npres_login_history_no_data));
            return new RecyclerView.ViewHolder(empty) { };
        }
        NxpLoginHistoryDataRowBinding binding = DataBindingUtil.inflate(inflater, R.layout.nxp_login_history_data_row, parent, false);
        binding.setOrientation(orientation);
        binding.setIsEmailShown(isEmailShown);
        return new DataRowHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound; the placeholder's text was set when it was created.
        if (holder instanceof DataRowHolder) {
            NxpLoginHistoryDataRowBinding binding = ((DataRowHolder) holder).binding;
            binding.setLoginHistory(histories.get(position));
            // Set again on each bind because holders are recycled; the listener must be set before
            // rows bind.
            binding.tvEmail.setOnClickListener(onSwallowClickShowEmailListener);
            // Applies the new entry now, so a recycled row does not keep showing the previous one.
            binding.executePendingBindings();
        }
    }

    private static class DataRowHolder extends RecyclerView.ViewHolder {
        final NxpLoginHistoryDataRowBinding binding;

        DataRowHolder(NxpLoginHistoryDataRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
