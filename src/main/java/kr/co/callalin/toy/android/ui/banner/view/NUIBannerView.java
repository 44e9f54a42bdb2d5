package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NUIBannerView extends NUIRelativeLayout implements NXPWebViewClientInterface {

    /**
     * Event codes passed as the second argument of NXPBannerClickListener.onClick.
     */
    public static final int CLICK_BUTTON = 0;
    public static final int CLICK_IMAGE = 1;
    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING_TYPE = "UTF8";
    /**
     * Format template for loadUrl. The single %s takes the image URL, and %% is the escape
     * String.format needs to emit a literal percent sign in the width rule. The script's c()
     * navigates to the custom scheme that shouldOverrideUrlLoading intercepts.
     */
    private static final String formattedHtml = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\"></head>" +
            "<body style='margin:0;padding:0; background-color:#454545;'><script>function c(){document.location.href='npbanner://clickimg';}</script>" +
            "<style type='text/css'>img { width: 100%% ; height: auto; }</style>" +
            "<img onclick='c()' src=\"%s\"/></body></html>";

    private View.OnClickListener closeButtonClickListener;
    private NXPBannerClickListener bannerClickListener;
    private NXPBannerCheckBoxChangeListener checkBoxChangeListener;

    private RelativeLayout webviewContainer;
    /**
     * Set only through addBannerWebView and cleared by removeBannerWebView; loadUrl does nothing
     * while it is null.
     */
    private WebView bannerWebView;
    private ProgressBar progressBar;
    private CheckBox dontShowTodayCheckBox;
    private TextView dontshowTodayText;

    private TextView workOnButtonTextView;
    private View workOnButtonLayout;

    /**
     * Reported to the click listener as the banner identifier. It keeps this initial value until
     * setBannerKey or loadUrl replaces it.
     */
    private int bannerKey = -1017;

    public NUIBannerView( Context context ) {
        super( context );
    }

    public NUIBannerView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public NUIBannerView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    /**
     * One listener serves the close button, the action button layout and the check box layout,
     * told apart by view id; any other id is ignored. Close and action clicks are forwarded only
     * when the matching listener is set.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick( View v ) {
            int id = v.getId();
            //close 버튼 이벤트.
            if ( id == R.id.closeBtn ) {
                if ( closeButtonClickListener != null ) {
                    closeButtonClickListener.onClick( v );
                }
            } else if ( id == R.id.bannerWorkOnButtonLayout ) {
                //act 버튼 이벤트.
                if ( bannerClickListener != null ) {
                    bannerClickListener.onClick( bannerKey, CLICK_BUTTON );
                }
            } else if ( id == R.id.dontShowTodayLayout ) {
                //checkbox 버튼 이벤트
                toggleCheckBox();
            }
        }
    };

    /**
     * Flips the box and notifies checkBoxChangeListener with the new state. For example, an
     * unchecked box becomes checked and onChangeCheckBox(true) is called. Nothing happens when the
     * layout has no check box.
     */
    private void toggleCheckBox() {
        if ( dontShowTodayCheckBox != null ) {
            boolean isOn = !dontShowTodayCheckBox.isChecked();
            dontShowTodayCheckBox.setChecked( isOn );

            if ( checkBoxChangeListener != null ) {
                checkBoxChangeListener.onChangeCheckBox( isOn );
            }
        }
    }

    /**
     * Sets the state without calling checkBoxChangeListener, unlike a tap on the check box layout.
     */
    public void setChecked( boolean enable ) {
        if ( dontShowTodayCheckBox != null ) {
            dontShowTodayCheckBox.setChecked( enable );
        }
    }

    /**
     * Returns a fixed-size list of five view ids: the progress bar, the check box, its label, and
     * the action button's text and layout.
     */
    public List< Integer > getBackupResouceIdList() {
        return Arrays.asList( R.id.bannerProgressBar, R.id.dontShowTodayCheckBox, R.id.dontShowTodayText, R.id.bannerWorkOnButtonTextView, R.id.bannerWorkOnButtonLayout );
    }

    /**
     * Looks up child views in the inflated layout. Any lookup may return null, so the methods that
     * touch these views check for null first, and listeners are attached only to views that exist.
     */
    @Override
    protected void initView() {
        webviewContainer = ( RelativeLayout ) findViewById( R.id.bannerWebviewContainer );
        progressBar = ( ProgressBar ) findViewById( R.id.bannerProgressBar );
        dontShowTodayCheckBox = ( CheckBox ) findViewById( R.id.dontShowTodayCheckBox );
        dontshowTodayText = ( TextView ) findViewById( R.id.dontShowTodayText );

        workOnButtonTextView = ( TextView ) findViewById( R.id.bannerWorkOnButtonTextView );
        workOnButtonLayout = findViewById( R.id.bannerWorkOnButtonLayout );
        if ( workOnButtonLayout != null ) {
            workOnButtonLayout.setOnClickListener( onSwallowClickListener );
        }

        View button = findViewById( R.id.closeBtn );
        if ( button != null ) {
            button.setOnClickListener( onSwallowClickListener );
        }

        View dontShowCheckBox = findViewById( R.id.dontShowTodayLayout );
        if ( dontShowCheckBox != null ) {
            dontShowCheckBox.setOnClickListener( onSwallowClickListener );
        }

        // Applies the delay setting to the shared listener, which covers all three tappable views.
        onSwallowClickListener.setClickEventDelayTime( 300 );
    }

    /**
     * The WebView fills the container. If the container is missing, the WebView is not kept, so
     * later loadUrl calls log and return.
     */
    public void addBannerWebView( WebView webview ) {
        if ( webview == null ) {
            return;
        }

        if ( webviewContainer != null ) {
            this.bannerWebView = webview;
            webviewContainer.addView( this.bannerWebView, new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        }
    }

    @Nullable
    public WebView removeBannerWebView() {
        if ( webviewContainer == null ) {
            return null;
        }

        webviewContainer.removeView( this.bannerWebView );
        WebView webView = this.bannerWebView;
        this.bannerWebView = null;

        return webView;
    }

    public void setBannerKey( int bannerKey ) {
        this.bannerKey = bannerKey;
    }

    /**
     * Records bannerKey before loading, so a later image click reports the banner whose URL was
     * loaded. With the URL a.png, the page ends in <img onclick='c()' src="a.png"/>. The HTML is
     * loaded with a null base URL, a null history URL, the HTML MIME type and UTF8 encoding.
     */
    public void loadUrl( String bannerUrl, int bannerKey ) {
        if ( this.bannerWebView == null ) {
            ToyLog.d( "In loadBanner, bannerWebView is null" );
            return;
        }

        this.bannerKey = bannerKey;
        String formattedData = String.format( formattedHtml, bannerUrl );
        this.bannerWebView.loadDataWithBaseURL( null, formattedData, MIME_TYPE, ENCODING_TYPE, null );
    }

    /**
     * Shows and hides the progress bar by hand; the page callbacks below do the same during page
     * loads.
     */
    public void showProgrees() {
        if ( this.progressBar != null ) {
            this.progressBar.setVisibility( VISIBLE );
        }
    }

    public void stopProgress() {
        if ( this.progressBar != null ) {
            this.progressBar.setVisibility( GONE );
        }
    }

    @Override
    public void setTag( Object object ) {
        super.setTag( object );
    }

    public void setOnCloseButtonClickListener( View.OnClickListener onCloseButtonClickListener ) {
        this.closeButtonClickListener = onCloseButtonClickListener;
    }

    public void setOnBannerClickListener( NXPBannerClickListener listener ) {
        this.bannerClickListener = listener;
    }

    public void setOnCheckBoxChangeListener( NXPBannerCheckBoxChangeListener listener ) {
        this.checkBoxChangeListener = listener;
    }

    public void setWorkOnButtonText( CharSequence text ) {
        if ( workOnButtonTextView != null ) {
            workOnButtonTextView.setText( text );
        }
    }

    /**
     * Returns an empty string rather than null when the layout has no button text view.
     */
    public CharSequence getWorkOnButtonText() {
        if ( workOnButtonTextView == null ) {
            return "";
        }

        return workOnButtonTextView.getText();
    }

    public void setWorkOnButtonVisibility( int visibility ) {
        if ( workOnButtonLayout == null ) {
            return;
        }

        workOnButtonLayout.setVisibility( visibility );
    }

    public void setCheckBoxButtonText( CharSequence text ) {
        if ( dontshowTodayText != null ) {
            dontshowTodayText.setText( text );
        }
    }

    /**
     * Returns false when the check box is missing, so a missing box reads as unchecked.
     */
    public boolean isCheckedDontShowToday() {
        if ( dontShowTodayCheckBox == null ) {
            ToyLog.d( "dontShowTodyCheckBox is null." );
            return false;
        }

        return dontShowTodayCheckBox.isChecked();
    }

    // ================================================================================================================ /
    // Override method.
    // ================================================================================================================ /
    @Override
    public void onPageStarted( WebView view, String url, Bitmap favicon ) {
        // The progress bar stays visible from page start until onPageFinished hides it.
        if ( progressBar != null ) {
            progressBar.setVisibility( VISIBLE );
        }
    }

    @Override
    public void onPageFinished( WebView view, String url ) {
        if ( progressBar != null ) {
            progressBar.setVisibility( GONE );
        }
    }

    @SuppressWarnings("deprecation") @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
        if ( url.startsWith( "npbanner://clickimg" ) ) {
            if ( bannerClickListener != null ) {
                bannerClickListener.onClick( bannerKey, CLICK_IMAGE );
            }

            return true;
        }

        return false;
    }

    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
        // Only logs; the banner stays as loaded and no listener is told.
        ToyLog.e( "onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl );
    }

    // ================================================================================================================ /
    // define interface.
    // ================================================================================================================ /
    public interface NXPBannerClickListener {
        /**
         * bannerClickEvent is CLICK_BUTTON or CLICK_IMAGE, and bannerKey is the view's key at the
         * time of the click.
         */
        void onClick( int bannerKey, int bannerClickEvent );
    }

    public interface NXPBannerCheckBoxChangeListener {
        /**
         * isChecked is the state after the toggle.
         */
        void onChangeCheckBox( boolean isChecked );
    }
}
