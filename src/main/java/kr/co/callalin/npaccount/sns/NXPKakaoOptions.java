package kr.co.callalin.npaccount.sns;

/**
 * The game's settings for the Kakao link: whether the connect and disconnect confirmations show,
 * and their title and message (blank: the SDK's own texts). Saved as JSON between starts.
 */
public class NXPKakaoOptions {
    private PopupOptions connectPopupOptions = new PopupOptions();
    private PopupOptions disconnectPopupOptions = new PopupOptions();

    public PopupOptions getConnectPopupOptions() {
        // A null field, as from saved JSON without it, reads as default options.
        return connectPopupOptions != null ? connectPopupOptions : new PopupOptions();
    }

    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopupOptions != null ? disconnectPopupOptions : new PopupOptions();
    }

    public static class PopupOptions {
        /**
         * Confirmations show unless the saved options turn them off. A null title or message falls
         * back to the SDK's own texts.
         */
        private boolean enabled = true;
        private String title;
        private String message;

        public boolean isEnabled() {
            return enabled;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
