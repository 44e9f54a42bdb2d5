/*
 * Builds a fragment dialog that lists a user's PC and mobile games and asks the user to confirm or
 * cancel. Callers store its texts, lists and button callbacks through the setters before it is
 * shown. createView inflates a portrait or landscape layout, and initView copies every stored
 * value into it, so setters called later show nothing until the view is rebuilt. On a
 * configuration change, the first visible list row is saved, the content is rebuilt for the new
 * orientation and the list scrolls back to that row. Each button runs its callback and then
 * dismisses, and the back key runs the negative callback.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

@SuppressWarnings("NonConstantFieldWithUpperCaseName")
public class NXPAccountDeletionAlertDialog extends NPDialogBase {

    public static final String TAG = "NXPAccountDeletionAlertDialog";

    /**
     * Creates the dialog with the toy default theme for the given activity, stored in its
     * arguments under "android:theme"; texts, lists and buttons must still be set separately.
     */
    public static NXPAccountDeletionAlertDialog newInstance(Activity context) {
        NXPAccountDeletionAlertDialog fragment = new NXPAccountDeletionAlertDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(context));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Display texts held until initView copies them into the views; unset ones stay null and are
     * passed to setText unchanged.
     */
    private CharSequence titleText;
    private CharSequence headerText;
    private CharSequence headerWarningText;
    private CharSequence footerText;
    private CharSequence updateIntervalText;
    private CharSequence currentPlayingGamesText;

    private Button positiveButton;
    private Button negativeButton;

    /**
     * Game lists for the RecyclerView, PC entries first; the adapter copies their elements when
     * the view is built, so later changes to these lists appear only after a rebuild.
     */
    private List<NXPUserServiceInfo> pcPlayList = null;
    private List<NXPUserServiceInfo> mobilePlayList = null;

    private String negativeButtonText = null;
    private Runnable negativeBtnClickRunnable;

    private String positiveButtonText = null;
    private Runnable positiveBtnClickRunnable;

    private LinearLayoutManager linearLayoutManager;
    /**
     * First visible row captured in onConfigurationChanged; it is null until the first
     * configuration change, so the first build starts at the top.
     */
    private Integer savedScrollPosition;

    public void setTitleText(@NonNull CharSequence telText) {
        this.titleText = telText;
    }

    public void setHeaderText(@NonNull CharSequence headerText) {
        this.headerText = headerText;
    }

    public void setHeaderWarningText(@NonNull CharSequence headerWarningText) {
        this.headerWarningText = headerWarningText;
    }

    public void setUpdateIntervalText(@NonNull CharSequence updateIntervalText) {
        this.updateIntervalText = updateIntervalText;
    }

    public void setCurrentPlayingGamesText(@NonNull CharSequence currentPlayingGameText) {
        this.currentPlayingGamesText = currentPlayingGameText;
    }

    /**
     * Formats footerFormat with email as its single argument and styles the first occurrence of
     * email in the result; for example, format "Ask %s now" with "help" gives "Ask help now", with
     * characters 4 to 8 colored and bold.
     */
    public void setFooterText(@NonNull String footerFormat, @NonNull String email) {
        SpannableStringBuilder footerSpannable = createSpannableText(email, String.format(footerFormat, email));
        this.footerText = footerSpannable;
    }

    public void setPcPlayList(List<NXPUserServiceInfo> pcPlayList) {
        this.pcPlayList = pcPlayList;
    }

    public void setMobilePlayList(List<NXPUserServiceInfo> mobilePlayList) {
        this.mobilePlayList = mobilePlayList;
    }

    public void setPositiveButton(String buttonText, Runnable clickRunnable) {
        this.positiveButtonText = buttonText;
        this.positiveBtnClickRunnable = clickRunnable;
    }

    public void setNegativeButton(String buttonText, Runnable clickRunnable) {
        this.negativeButtonText = buttonText;
        this.negativeBtnClickRunnable = clickRunnable;
    }

    /**
     * The back key counts as a negative answer: the negative callback runs before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        Runnable clickRunnable = negativeBtnClickRunnable;
        if (clickRunnable != null) {
            clickRunnable.run();
        }
        super.onBackPressed();
    }

    /**
     * Reads everything from fields, so it can run again for a new root view after a configuration
     * change; any view missing from the current layout is skipped.
     */
    private void initView(@NonNull View rootView) {

        TextView titleTextView = rootView.findViewById(R.id.alert_dialog_title);

        TextView tvPlayingGameText = rootView.findViewById(R.id.alert_play_game_message);
        TextView tvUpdateIntervalText = rootView.findViewById(R.id.alert_play_game_description_message);
        TextView tvHeaderText = rootView.findViewById(R.id.alert_text_header);
        TextView tvHeaderWarningText = rootView.findViewById(R.id.alert_text_header_warning);
        TextView tvFooterText = rootView.findViewById(R.id.alert_footer_message);

        RecyclerView rvPlayList = rootView.findViewById(R.id.play_game_list);
        positiveButton = rootView.findViewById(R.id.alert_btn_positive);
        negativeButton = rootView.findViewById(R.id.alert_btn_negative);

        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
        if (tvHeaderText != null) {
            tvHeaderText.setText(headerText);
        }
        if (tvHeaderWarningText != null) {
            tvHeaderWarningText.setText(headerWarningText);
        }
        if (tvPlayingGameText != null) {
            tvPlayingGameText.setText(currentPlayingGamesText);
        }
        if (tvUpdateIntervalText != null) {
            tvUpdateIntervalText.setText(updateIntervalText);
        }
        if (tvFooterText != null) {
            tvFooterText.setText(footerText);
        }

        // 게임 리스트 출력
        if (rvPlayList != null) {
            // A new layout manager replaces the previous one on every rebuild, so
            // onConfigurationChanged reads the position from the list that is on screen.
            linearLayoutManager = new LinearLayoutManager(rootView.getContext());
            rvPlayList.setLayoutManager(linearLayoutManager);
            Resources resources = rootView.getContext().getResources();
            // The dimension is truncated to whole pixels and used as the gap below every row, the
            // last row included.
            int itemBottomOffset = (int) resources.getDimension(R.dimen.common_item_decoration_size);
            rvPlayList.addItemDecoration(new ItemBottomDecoration(itemBottomOffset));
            // pcPlayList and mobilePlayList start null and are not restored when the fragment is
            // recreated; a missing list is passed as empty, since the adapter reads their sizes.
            PlayListAdapter playListAdapter = new PlayListAdapter(
                    pcPlayList != null ? pcPlayList : new ArrayList<NXPUserServiceInfo>(),
                    mobilePlayList != null ? mobilePlayList : new ArrayList<NXPUserServiceInfo>());
            rvPlayList.setAdapter(playListAdapter);

            // Only set after a configuration change; for example, if row 3 was the first visible
            // row before rotation, the new list scrolls so row 3 is shown again.
            if (savedScrollPosition != null) {
                // 스크롤을 이전 위치로 복원
                linearLayoutManager.scrollToPosition(savedScrollPosition);
            }
        }

        // Buttons are wired last, after the findViewById calls above have refreshed the
        // positiveButton and negativeButton fields for this root view.
        setPositiveButtonText(positiveButtonText);
        setPositiveButtonClickListener();
        setNegativeButtonText(negativeButtonText);
        setNegativeButtonClickListener();
    }

    private void setNegativeButtonText(String negativeButtonText) {
        if (negativeButton == null) {
            ToyLog.dd("negativeButton is null");
            return;
        }
        // When NXStringUtil.isNotNull rejects the text, the label from the layout is kept.
        if (NXStringUtil.isNotNull(negativeButtonText)) {
            negativeButton.setText(negativeButtonText);
        }
    }

    private void setNegativeButtonClickListener() {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    if (negativeBtnClickRunnable != null) {
                        negativeBtnClickRunnable.run();
                    }
                    // Called even when no callback is set, so the button always closes the dialog,
                    // and only after the callback has run.
                    dismiss();
                }
            });
        }
    }

    private void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.dd("positiveButton is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    private void setPositiveButtonClickListener() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    if (positiveBtnClickRunnable != null) {
                        positiveBtnClickRunnable.run();
                    }
                    dismiss();
                }
            });
        }
    }



    /**
     * Returns baseFormattingText with the first occurrence of spannableText colored and bold; if
     * it does not occur, the text is returned with no styling.
     */
    private SpannableStringBuilder createSpannableText(String spannableText, String baseFormattingText) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(baseFormattingText);

        // 변경할 텍스트의 시작과 끝 인덱스를 찾습니다.
        int startIndex = baseFormattingText.indexOf(spannableText);
        // If spannableText also appears earlier in the format's own words, that earlier match is
        // the one styled.
        int endIndex = startIndex + spannableText.length();

        // 유효한 인덱스 범위 확인
        int textLength = baseFormattingText.length();
        if (startIndex < 0 || endIndex > textLength) {
            return spannableStringBuilder;
        }

        // ForegroundColorSpan을 사용하여 텍스트의 글자색을 변경합니다.
        int foregroundColor = Color.parseColor("#FF6060");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foregroundColor);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge
        // of the range.
        spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // StyleSpan을 사용하여 텍스트에 볼드를 적용합니다.
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(boldStyleSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Chooses the landscape layout when the current orientation is landscape and the portrait
     * layout otherwise, then fills it through initView.
     */
    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        View rootView;

        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = layoutInflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, viewGroup, false);
        } else {
            rootView = layoutInflater.inflate(R.layout.nxp_unregister_nexon_dialog, viewGroup, false);
        }

        initView(rootView);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (linearLayoutManager != null) {
            // Captured before the view is rebuilt, because createView replaces
            // linearLayoutManager.
            savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The whole content is swapped for a freshly inflated layout that matches the new
            // orientation; when getDialog returns null, nothing is rebuilt.
            dialog.setContentView(createView(getSupportLayoutInflater(), null));
        }
    }

    /**
     * Shows the PC list and then the mobile list as one sequence, and remembers where the mobile
     * part starts so each row can choose its platform icon.
     */
    static class PlayListAdapter extends RecyclerView.Adapter<PlayGameItemViewHolder> {

        private final List<NXPUserServiceInfo> playList = new ArrayList<>();
        private final int firstMobileListIndex;

        public PlayListAdapter(@NonNull List<NXPUserServiceInfo> pcList, @NonNull List<NXPUserServiceInfo> mobileList) {
            // Equals the PC list size, which is also the index of the first mobile row; for
            // example, 2 PC and 3 mobile games give PC rows 0 to 1 and mobile rows 2 to 4, with
            // firstMobileListIndex 2.
            firstMobileListIndex = pcList.size();
            playList.addAll(pcList);
            playList.addAll(mobileList);
        }

        @NonNull
        @Override
        public PlayGameItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlayGameItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.nxp_unregister_nexon_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(PlayGameItemViewHolder holder, int position) {
            holder.setItem(playList.get(position), position, firstMobileListIndex);
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }
    }

    /**
     * Adds the same bottom offset under every row.
     */
    static class ItemBottomDecoration extends RecyclerView.ItemDecoration {

        private final int bottomHeight;

        public ItemBottomDecoration(int height) {
            this.bottomHeight = height;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = bottomHeight;
        }
    }

    /**
     * Holds the platform icon and title of one row; either view may be missing from the item
     * layout, and it is then skipped.
     */
    static class PlayGameItemViewHolder extends RecyclerView.ViewHolder {

        @SuppressLint("RestrictedApi")
        public PlayGameItemViewHolder(@NonNull View itemView) {
            super(itemView);
            gameTypeImageView = itemView.findViewById(R.id.item_image);
            gameTitleTextView = itemView.findViewById(R.id.item_text_contents);
        }

        private final ImageView gameTypeImageView;
        private final AppCompatTextView gameTitleTextView;

        /**
         * Shows an icon only on the first row of each platform group and sets the others
         * INVISIBLE, which still keeps their space.
         */
        void setItem(NXPUserServiceInfo playGameInfo, int listIndex, int firstMobileListIndex) {

            if (gameTypeImageView != null) {
                // Row 0 is the first PC row unless there are no PC games; with 0 PC and 2 mobile
                // games, firstMobileListIndex is also 0 and row 0 gets the mobile icon.
                if (listIndex == 0) {
                    if (listIndex == firstMobileListIndex) {
                        // pc 게임이 없고, 모바일 게임이 1개 이상 있을 경우 아이콘 처리
                        gameTypeImageView.setImageResource(R.drawable.ic_platform_game_mobile);
                    } else {
                        // 첫번째 리스트는 PC 게임의 첫번째 인덱스
                        gameTypeImageView.setImageResource(R.drawable.ic_platform_game_pc);
                    }
                    gameTypeImageView.setVisibility(View.VISIBLE);
                } else if (listIndex == firstMobileListIndex) {
                    gameTypeImageView.setImageResource(R.drawable.ic_platform_game_mobile);
                    gameTypeImageView.setVisibility(View.VISIBLE);
                } else {
                    // Every branch sets visibility, because recycled holders keep the state of the
                    // row they showed before.
                    gameTypeImageView.setVisibility(View.INVISIBLE);
                }
            }
            if (gameTitleTextView != null) {
                gameTitleTextView.setText(playGameInfo.title);
            }
        }
    }
}
