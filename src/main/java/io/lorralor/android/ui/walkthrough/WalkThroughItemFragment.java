/*
 * Builds one pager page that shows a walkthrough image. create packs the position and drawable id
 * into the fragment's argument bundle and adds the fragment to a static list. onCreate reads the
 * id back, onCreateView inflates the page layout and sets the image, and onActivityCreated tags
 * Crashlytics with this fragment.
 */
package io.lorralor.android.ui.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.lorralor.android.R;

import java.util.ArrayList;

public class WalkThroughItemFragment extends Fragment {
    private static final String TAG = "WalkThroughItemFragment";
    private static ArrayList<WalkThroughItemFragment> instances;

    public static WalkThroughItemFragment create(final int index, final int imageResourceId) {
        if(instances == null) instances = new ArrayList<>();

        WalkThroughItemFragment fragment = new WalkThroughItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        bundle.putInt("imageResourceId", imageResourceId);
        // Values go in arguments because the framework re-creates fragments through the no-arg
        // constructor and restores only the arguments bundle.
        fragment.setArguments(bundle);
        instances.add(fragment);
        return fragment;
    }

    private int imageResourceId;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set in create; a fragment made without create has no arguments
        // here.
        imageResourceId = getArguments().getInt("imageResourceId");
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.walk_through, container, false);
        ((ImageView)view.findViewById(R.id.walk_through_imageview)).setImageDrawable(AppCompatResources.getDrawable(requireContext(), imageResourceId));
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the Crashlytics key lastFragment to this class's tag, so a later crash report shows
        // this page as the last fragment created.
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", TAG);
    }
}
