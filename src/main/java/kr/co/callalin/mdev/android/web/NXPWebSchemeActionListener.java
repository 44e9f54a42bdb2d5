package kr.co.callalin.mdev.android.web;

/**
 * Told when the page opens a URL of a scheme the host registered, with the rest of that URL.
 */
public interface NXPWebSchemeActionListener {
    /**
     * One listener may serve several actions; the scheme argument tells them apart.
     */
    void actionPerformed(String scheme, String schemeData);
}
