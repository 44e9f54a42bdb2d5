/*
 * Shows a bottom sheet of gig filter rows, and a tap on a row gives haptic feedback and passes the
 * matching GigFilter to the listener supplied at construction. The listener is the fragment's only
 * state and is kept neither in arguments nor in saved state. Only the one-argument constructor
 * therefore yields a working sheet. The sheet's own code does not dismiss it after a pick.
 */
package io.lorralor.android.ui.main.gig;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.lorralor.android.R;
import io.lorralor.sdk.common.util.Util;

public class GigsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public static interface GigsFilterListener {
        public void onClickFilter(GigFilter gigFilter);
    }

    /**
     * Lost when the system recreates the fragment, since nothing saves or restores it.
     */
    private GigsFilterListener listener;

    /**
     * The no-argument constructor leaves listener null. A sheet built this way, as happens when
     * the system recreates the fragment, closes itself in onCreate; the filter row opens a new one.
     */
    public GigsBottomSheetDialogFragment() {}

    /**
     * SuppressLint silences the lint rule against fragment constructors with arguments, because
     * the framework recreates fragments only through the no-argument one.
     */
    @SuppressLint("ValidFragment")
    public GigsBottomSheetDialogFragment(GigsFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row handlers below call listener without a null check, so a sheet that has no
        // listener is dismissed here.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_gigs_bottom_sheet, container, false);
        // Each of the five rows maps to exactly one GigFilter value, and the clicked row view is
        // what receives the haptic feedback.
        view.findViewById(R.id.all_gigs_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.INSTANCE.addHaptic(view);
                listener.onClickFilter(GigFilter.allGigs);
            }
        });
        view.findViewById(R.id.recommended_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.INSTANCE.addHaptic(view);
                listener.onClickFilter(GigFilter.recommended);
            }
        });
        view.findViewById(R.id.new_gigs_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.INSTANCE.addHaptic(view);
                listener.onClickFilter(GigFilter.newGigs);
            }
        });
        view.findViewById(R.id.applied_gigs_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.INSTANCE.addHaptic(view);
                listener.onClickFilter(GigFilter.applied);
            }
        });
        view.findViewById(R.id.other_regions_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.INSTANCE.addHaptic(view);
                listener.onClickFilter(GigFilter.otherRegions);
            }
        });
        return view;
    }
}
