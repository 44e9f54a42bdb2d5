/*
 * Displays game rating details: a title, an age rating, a service title, a company name and
 * number, and a grid of rating images. initView looks up each child by id once. Every setter
 * checks its child for null, so a layout missing an id makes the matching call do nothing instead
 * of throwing. The back button is hidden. The close button gets its listener only through
 * setOnCloseButtonClickListener.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPGameInfoView extends NXPLinearLayout {

    private GridLayout grbInfoGridLayout;
    private ImageButton closeButton;
    private TextView titleTextView;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;

    public NXPGameInfoView(Context context) {
        super(context);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            backButton.setVisibility(INVISIBLE);
        }

        grbInfoGridLayout = findViewById(R.id.gameGrbInfo);
        ageRatingTextView = findViewById(R.id.ageRating);
        serviceTitleTextView = findViewById(R.id.serviceTitle);
        companyNameTextView = findViewById(R.id.companyName);
        companyNoTextView = findViewById(R.id.companyNo);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener){
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        // Looks the title up again on each call instead of relying on the field set in initView,
        // so this works even if that lookup failed or has not run.
        titleTextView = findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Each call inflates a new item and appends it to the grid, so calling twice with the same id
     * shows two images. The argument is used as a drawable resource id.
     */
    public void addGrbFieldRating(int layout) {
        if (grbInfoGridLayout != null) {
            // With a null root, the item's own root layout attributes are not applied, so the grid
            // gives it default layout params.
            LinearLayout linearLayout = (LinearLayout)View.inflate(getContext(), R.layout.nxp_game_info_grb_image_light, null);

            ImageView imageView = (ImageView)linearLayout.findViewById(R.id.imgGrbRating);
            imageView.setImageResource(layout);
            grbInfoGridLayout.addView(linearLayout);
        }
    }

    public void setAgeRating(String ageRatingText) {
        if (ageRatingTextView != null) {
            ageRatingTextView.setText(ageRatingText);
        }
    }

    public void setServiceTitleText(String serviceTitleText) {
        if (serviceTitleTextView != null) {
            serviceTitleTextView.setText(serviceTitleText);
        }
    }

    public void setCompanyNameText(String companyNameText) {
        if (companyNameTextView != null) {
            companyNameTextView.setText(companyNameText);
        }
    }

    public void setCompanyNoText(String companyNoText) {
        if (companyNoTextView != null) {
            companyNoTextView.setText(companyNoText);
        }
    }
}
