/*
 * Lays out a closing banner with a downloaded background image, a fallback default image, and
 * exit, custom and close buttons. initView binds each view found in the layout to one click
 * listener, which routes by view id to the listener the host registered for that view. Because it
 * implements ImageLoadingListener, the view receives image loader callbacks directly: a completed
 * load sets the bitmap on the background image, and a failure is only logged.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NUIClosingBannerView extends NUIRelativeLayout implements ImageLoadingListener
{
	/**
	 * Host callbacks. Each stays null until its setter runs, and a click on a view without one
	 * does nothing.
	 */
	private View.OnClickListener exitButtonClickListener;
	private View.OnClickListener customButtonClickListener;
	private View.OnClickListener closeButtonClickListener;
	private View.OnClickListener closingBannerClickListener;

	private ImageView backgroundImageView;
	private ImageView defaultImageView;

	private Button closeButton;
	private Button exitButton;
	private Button customButton;

	public NUIClosingBannerView( Context context )
	{
		super( context );
	}

	public NUIClosingBannerView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public NUIClosingBannerView( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
	}

	@Override
	protected void initView()
	{
		// Each lookup may return null when the layout lacks the id. Only views that exist get the
		// shared listener, and the setters below check the same fields.
		backgroundImageView = ( ImageView ) findViewById( R.id.closingBannerImageView );
		if ( backgroundImageView != null )
		{
			backgroundImageView.setOnClickListener( onSwallowClickSListener );
		}

		defaultImageView = ( ImageView ) findViewById( R.id.defaultImageView );

		Button button = ( Button ) findViewById( R.id.closingBannerExitButton );
		exitButton = button;
		if ( exitButton != null )
		{
			exitButton.setOnClickListener( onSwallowClickSListener );
		}

		button = ( Button ) findViewById( R.id.closingBannerCustomButton );
		customButton = button;
		if ( customButton != null )
		{
			customButton.setOnClickListener( onSwallowClickSListener );
		}

		button = ( Button ) findViewById( R.id.closeBtn );
		closeButton = button;
		if ( closeButton != null )
		{
			closeButton.setOnClickListener( onSwallowClickSListener );
		}
	}

	/**
	 * Routes clicks by view id to the listener the host registered for that view; any other id is
	 * ignored.
	 */
	private final NUIClickListener onSwallowClickSListener = new NUIClickListener()
	{
		@Override
		protected void onSwallowClick( View v )
		{
			int id = v.getId();
			if ( id == R.id.closingBannerExitButton )
			{
				if ( exitButtonClickListener != null )
				{
					exitButtonClickListener.onClick( v );
				}
			}
			else if ( id == R.id.closingBannerCustomButton )
			{
				if ( customButtonClickListener != null )
				{
					customButtonClickListener.onClick( v );
				}
			}
			else if ( id == R.id.closingBannerImageView )
			{
				if ( closingBannerClickListener != null )
				{
					closingBannerClickListener.onClick( v );
				}
			}
			else if ( id == R.id.closeBtn )
			{
				if ( closeButtonClickListener != null )
				{
					closeButtonClickListener.onClick( v );
				}
			}
		}
	};

	// ================================================================================================================ /
	// public method
	// ================================================================================================================ /

	/**
	 * 나가기 버튼에 텍스트와 click listener를 셋팅함.
	 */
	public void setExitButton( String text, View.OnClickListener buttonClickListener )
	{
		// Text and listener are stored only when the exit button exists; otherwise the listener is
		// dropped.
		if ( exitButton != null )
		{
			exitButton.setText( text );
			exitButtonClickListener = buttonClickListener;
		}
	}

	/**
	 * 커스텀 버튼에 텍스트와 click listener를 셋팅함.
	 */
	public void setCustomButton( String text, View.OnClickListener buttonClickListener )
	{
		// The custom button appears only when the host calls this method. The listener is kept
		// only if the button exists.
		if ( customButton != null )
		{
			customButton.setVisibility( VISIBLE );
			customButton.setText( text );
			customButtonClickListener = buttonClickListener;
		}
	}

	public void setOnCloseButtonClickListener( View.OnClickListener listener )
	{
		// Stored even when the layout has no close button, unlike in the exit and custom setters.
		closeButtonClickListener = listener;
	}

	public void setOnClosingBannerClickListener( View.OnClickListener listener )
	{
		closingBannerClickListener = listener;
	}

	/**
	 * Shows the default image. The host calls this when there is no image URL, and nothing in this
	 * class hides it again.
	 */
	public void setDefaultClosingBannerImage()
	{
		if ( defaultImageView != null )
		{
			defaultImageView.setVisibility( VISIBLE );
		}
	}

	// ================================================================================================================ /
	// Override method ImageLoadingListener
	// ================================================================================================================ /
	@Override
	public void onLoadingStarted( String imageUri, View view )
	{

	}

	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason )
	{
		// A failure leaves the background image unset and does not show the default image.
		ToyLog.d( "closingBanner image load failed. imageUri:" + imageUri + " , failReason:" + failReason );
	}

	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
	{
		// Uses the bitmap as given; the view argument passed by the loader is not used.
		if ( backgroundImageView != null )
		{
			backgroundImageView.setImageBitmap( loadedImage );
		}
	}

	@Override
	public void onLoadingCancelled( String imageUri, View view )
	{
	}
}
