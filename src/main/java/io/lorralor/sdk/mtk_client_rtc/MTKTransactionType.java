/*
 * Transaction type names for the server's "janus" field; toString returns the bare constant name,
 * for example "message".
 */
package io.lorralor.sdk.mtk_client_rtc;

public enum MTKTransactionType {

    success,
    ack,
    attach,
    message,
    create,
    destroy,
    trickle,
    keepalive
    ;

    @Override
    public String toString() {
        return name();
    }

    enum MessageType {
        configure;

        @Override
        public String toString() {
            return name();
        }
    }
}
