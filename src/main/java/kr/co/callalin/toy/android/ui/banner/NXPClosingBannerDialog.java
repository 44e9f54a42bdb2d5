/*
 * Shows a closing banner dialog built from banner JSON passed in the arguments. newInstance packs
 * the JSON and a theme into the argument bundle. createView parses the JSON into endingBanner,
 * inflates NUIClosingBannerView, starts an image download whose result is forwarded to that view,
 * and wires up its buttons. Each click on the image, custom button, exit button or close button,
 * and each back press, goes through handleClosingBannerEvent with an event code and is passed to
 * NXBannerManager together with this dialog and the parsed banner.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NUIClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase
{
	static final public String KEY_ENDING_BANNER_DATA = "endingBannerData";
	/**
	 * Compared against endingBanner.landType: when the two match, the custom button is not set up
	 * even if button text exists.
	 */
	private static final int WORK_ON_BTN_TYPE_NONE = 2;
	final public static String TAG = "NXPClosingBannerDialog";

	/**
	 * Parsed banner. setEnddingBannerData makes sure it is non-null before createView reads
	 * imgURL, buttonText and landType.
	 */
	private NXToyBanner endingBanner;
	/**
	 * Set by the image loader bridge once a download completes.
	 */
	private Bitmap closingBannerBitmap;

	public NXPClosingBannerDialog()
	{
	}

	/**
	 * Builds the dialog together with its arguments. createView calls getArguments() without a
	 * null check, so the dialog must be created here rather than with the bare constructor.
	 */
	public static NXPClosingBannerDialog newInstance( Activity activity, String endingBannerStringData )
	{
		NXPClosingBannerDialog instance = new NXPClosingBannerDialog();

		Bundle bundle = new Bundle();
		bundle.putInt( "android:theme", getToyDefaultTheme( activity ) );
		bundle.putString( KEY_ENDING_BANNER_DATA, endingBannerStringData );

		instance.setArguments( bundle );

		return instance;
	}

	@Override
	public View createView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container )
	{
		NUIClosingBannerView closingBannerView = ( NUIClosingBannerView ) inflater.inflate( R.layout.nxp_closing_banner_view, container, false );

		//init datas
		String endingData = getArguments().getString( KEY_ENDING_BANNER_DATA );
		setEnddingBannerData( endingData );

		closingBannerView.setOnCloseButtonClickListener( new NUIClickListener()
		{
			@Override
			protected void onSwallowClick( View v )
			{
				// The close button reuses the back-press path, so it reports event 3 and then lets
				// the base class handle back.
				onBackPressed();
			}
		} );

		//set view datas
		if ( NXStringUtil.isNotNull( endingBanner.imgURL ) )
		{
			// The closing banner view is itself an ImageLoadingListener, so the bridge records the
			// bitmap and then lets the view display it or log the failure.
			final ImageLoadingListener listener = createImageLoaderBridge( closingBannerView );
			loadImage( endingBanner.imgURL, listener );

			closingBannerView.setOnClosingBannerClickListener( new NUIClickListener()
			{
				@Override
				protected void onSwallowClick( View v )
				{
					// banner image click
					handleClosingBannerEvent( 0 );
				}
			} );
		}
		else
		{
			closingBannerView.setDefaultClosingBannerImage();
		}

		//커스텀 버튼 세팅.
		if ( NXStringUtil.isNotNull( endingBanner.buttonText ) && endingBanner.landType != WORK_ON_BTN_TYPE_NONE )
		{
			closingBannerView.setCustomButton( endingBanner.buttonText, new NUIClickListener()
			{
				@Override
				protected void onSwallowClick( View v )
				{
					// custom button click
					handleClosingBannerEvent( 1 );
				}
			} );
		}
		// The exit button is always set, labelled with the localized quit string, and reports
		// event 2.
		closingBannerView.setExitButton( NXToyLocaleManager.getInstance( applicationContext ).getString( R.string.quit_game ), new NUIClickListener()
		{
			@Override
			protected void onSwallowClick( View v )
			{
				// exit button click
				handleClosingBannerEvent( 2 );
			}
		} );

		return closingBannerView;
	}

	/**
	 * Reinitialises the shared ImageLoader on every call. Any existing configuration is destroyed
	 * and replaced by one built from this dialog's activity with disc caching on. The download
	 * then starts asynchronously and reports to listener.
	 */
	private void loadImage( @NonNull String imageUrl, ImageLoadingListener listener )
	{
		ImageLoader imgLoader = ImageLoader.getInstance();

		if ( imgLoader.isInited() )
		{
			imgLoader.destroy();
		}

		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc( true ).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( getActivity() ).defaultDisplayImageOptions( options ).build();
		imgLoader.init( config );
		ImageLoader.getInstance().loadImage( imageUrl, options, listener );
	}

	private void handleClosingBannerEvent( int event )
	{
		Activity activity =  getActivity();
		// Once the dialog is detached there is no activity, so the event is dropped instead of
		// being passed to the manager.
		if( activity ==  null)
		{
			return;
		}

		NXBannerManager.getInstance().clickClosingBanner( activity, this, endingBanner, event );
	}

	/**
	 * Wraps listener so that completion first stores the bitmap in closingBannerBitmap. Completion
	 * and failure are then forwarded when listener is non-null. Start and cancel keep the
	 * SimpleImageLoadingListener defaults and are not forwarded.
	 */
	private SimpleImageLoadingListener createImageLoaderBridge( final ImageLoadingListener listener )
	{
		return new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
			{
				super.onLoadingComplete( imageUri, view, loadedImage );
				closingBannerBitmap = loadedImage;

				if( listener != null )
				{
					listener.onLoadingComplete( imageUri, view, loadedImage );
				}
			}

			@Override
			public void onLoadingFailed( String imageUri, View view, FailReason failReason )
			{
				super.onLoadingFailed( imageUri, view, failReason );
				if( listener != null )
				{
					listener.onLoadingFailed( imageUri, view, failReason );
				}
			}
		};
	}

	// ================================================================================================================ /
	// Override method.
	// ================================================================================================================ /
	@Override
	public void onBackPressed()
	{
		// back press
		handleClosingBannerEvent( 3 );
		// Event 3 is reported before the base class handles the back press, while the activity can
		// still be reached.
		super.onBackPressed();
	}

	/**
	 * Parses the banner JSON with Gson. Input the helper rejects, or a Gson result of null (as for
	 * the JSON literal null), leaves an empty NXToyBanner, so later field reads do not throw.
	 */
	private void setEnddingBannerData( String endingBannerJson )
	{
		ToyLog.d( "Set Endding Banner Data. endingBannerJson:" + endingBannerJson );
		if ( NXStringUtil.isNotNull( endingBannerJson ) )
		{
			Gson gson = new Gson();
			endingBanner = gson.fromJson( endingBannerJson, NXToyBanner.class );
		}

		if ( endingBanner == null )
		{
			endingBanner = new NXToyBanner();
		}
	}
}
