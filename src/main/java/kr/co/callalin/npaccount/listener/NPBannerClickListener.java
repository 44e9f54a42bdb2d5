package kr.co.callalin.npaccount.listener;

/**
 * Told the link (meta or address) of a banner the user tapped, which the SDK does not open
 * itself and hands back to the host.
 */
public interface NPBannerClickListener {
    void onFail(String meta);
}
