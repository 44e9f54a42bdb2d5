/*
 * A base dialog fragment whose theme travels in its arguments. newInstance stores the theme under
 * "android:theme", and onCreate copies it into the saved-state bundle before calling super, so
 * DialogFragment's restore step applies it even on first creation. onCreateDialog builds a themed
 * Dialog whose back key calls this fragment's onBackPressed, which logs and dismisses it. show and
 * showDialog add the fragment with a commit that tolerates state loss.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.toylog.ToyLog;

public class NXPDialogFragment extends DialogFragment {
	public static final String KEY_THEME = "android:theme";
	
	/**
	 * Create a new instance of DialogFragment, providing "theme" as an
	 * argument.
	 */
	public static NXPDialogFragment newInstance(int theme) {
		NXPDialogFragment dialog = new NXPDialogFragment();

		// Supply theme input as an argument.
		Bundle args = new Bundle();
		args.putInt(KEY_THEME, theme);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Empty constructor is required for DialogFragment (don't add any other constructor)
	 * 
	 */
	public NXPDialogFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A non-null bundle makes DialogFragment read style and theme from it even on first
		// creation.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		
		// getArguments must be non-null here, so instances must come from newInstance; the
		// argument overrides any theme saved earlier.
		savedInstanceState.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));

		super.onCreate(savedInstanceState);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// override this in the sub class.
		
		return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
				NXPDialogFragment.this.onBackPressed();
            }
        };
	}

	@Override
	public void show(FragmentManager fm, String tag) {
		try {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(this, tag);
			// Allows adding after the activity has saved its state, where commit would throw; the
			// fragment may then be lost on restore.
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog(Activity activity, String tag) {
		if (!activity.isFinishing()) {
			show(activity.getFragmentManager(), tag);
		}
	}
	/**
	 * You can override this method to call the dismiss function.
	 */
	public void onBackPressed() {
		ToyLog.d(getClass().getSimpleName() + " is dismiss");
		
		dismissAllowingStateLoss();
   }
	
	public boolean isLandscape() {
		return (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	protected final View findViewById(int id) {
		return getDialog().findViewById(id);
	}
	
	public final LayoutInflater getSupportLayoutInflater() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return getLayoutInflater();
		} else {
			return getActivity().getLayoutInflater();
		}
	}
}
