/*
 * Shows login-type buttons in a RecyclerView grid and reports each tap as the tapped type's number
 * in string form. The child views are looked up once inflation finishes, so every setter must come
 * after that. A caller hands in the types with setMembershipList, then calls updateMembershipUI to
 * build the grid, and the adapter reads the view's own copy of that list on every bind. Close and
 * history taps go straight to the listeners given for them.
 */
package com.callalin.platform.ui.auth.loginselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The login selector: a title, a message and one button per membership (login type); each
 * button's tag is its login type's number, handed to the click listener. A history button opens
 * the device's login history.
 */
public class NUILoginSelectView extends LinearLayout {

    public interface NUILoginButtonClickListener {
        void onClick(@NonNull String tag);
    }

    /**
     * This is the view's own copy of the login types, and rows are built from it in order, one per
     * entry.
     */
    private final List<Integer> membershipList = new ArrayList<>();
    private NUILoginButtonClickListener loginButtonClickListener;
    private TextView titleView;
    private TextView messageView;
    private RecyclerView midContainer;
    private View historyButton;
    private View closeButton;

    public NUILoginSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tvLoginTitleArea);
        messageView = findViewById(R.id.tvMessageArea);
        midContainer = findViewById(R.id.midContainer);
        historyButton = findViewById(R.id.btnLoginHistory);
        closeButton = findViewById(R.id.closeBtn);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setDescriptionText(String text) {
        messageView.setText(text);
    }

    /**
     * Replaces the list but notifies no adapter, so call updateMembershipUI afterwards to show the
     * new types.
     */
    public void setMembershipList(List<Integer> loginTypes) {
        membershipList.clear();
        membershipList.addAll(loginTypes);
    }

    /**
     * Lays the membership buttons out: one column in portrait, two in landscape.
     */
    public void updateMembershipUI(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Any orientation other than landscape, including an undefined one, gets a single column.
        midContainer.setLayoutManager(new GridLayoutManager(activity, landscape ? 2 : 1));
        midContainer.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                Button button = new Button(parent.getContext());
                button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(button) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                int loginType = membershipList.get(position);
                NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
                Button button = (Button) holder.itemView;
                // The tag carries the number as text, which is the same string the listener
                // receives.
                button.setTag(String.valueOf(loginType));
                // An enum name loses its LoginType part, so LoginTypeLine reads as Line, and a
                // number with no matching enum shows as the number itself.
                button.setText(type == null ? String.valueOf(loginType) : type.name().replace("LoginType", ""));
                button.setOnClickListener(v -> {
                    // The listener is read at tap time, so a listener set after the grid was built
                    // still hears taps, and with none set a tap does nothing.
                    if (loginButtonClickListener != null) {
                        loginButtonClickListener.onClick((String) v.getTag());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return membershipList.size();
            }
        });
    }

    public void setOnLoginButtonClickListener(NUILoginButtonClickListener listener) {
        this.loginButtonClickListener = listener;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnHistoryRequestClickListener(View.OnClickListener listener) {
        historyButton.setOnClickListener(listener);
    }

    /**
     * Moves the history button from the start of the top row to its end.
     */
    public void setLoginHistoryButtonToRight() {
        // Removing and re-adding the button puts it last among its parent's children, and calling
        // this again leaves it there.
        ViewGroup row = (ViewGroup) historyButton.getParent();
        row.removeView(historyButton);
        row.addView(historyButton);
    }
}
