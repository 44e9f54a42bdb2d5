package kr.co.callalin.npaccount.listener;

/**
 * Told each livestream event of the registered type.
 */
public interface NPLivestreamEventListener {
    /**
     * The type is passed along so one listener can tell events apart.
     */
    void onEvent(String type, String message);
}
