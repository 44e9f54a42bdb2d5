/*
 * Tracks one in-app purchase: its processing State, the purchased NXPPaymentProduct list, the
 * server stamp ID and token, the payload, the vendor Type and an error object. Every field except
 * type starts non-null, so a fresh object reads as Initialized with an empty list and an empty
 * JSON payload. Gson maps State and Type from quoted numeric codes, and getStateFromValue converts
 * a raw int.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

/**
 * 인앱결재 상태를 관리하는 클래스
 */
public class NXToyBillingTransaction extends NXClassInfo {

    /**
     * 인앱결재 초기 상태
     */
    public State state = State.Initialized;

    /**
     * 구매가 완료된 상품들
     */
    public List<NXPPaymentProduct> products = new ArrayList<>();

    /**
     * These single-product fields sit next to products. They default to 0 and an empty string, and
     * toString still prints them.
     */
    @Deprecated
    public int quantity = 0;

    @Deprecated
    public String productId = "";

    /**
     * 서버에서 발행된 구매 결과 ID
     */
    public String stampId = "";

    /**
     * 서버에서 발행된 구매 결과 시그니처
     * 서버에서 구매내역 검증 시 사용합니다.
     */
    public String stampToken = "";

    /**
     * NXPayment-ServicePayload 값
     */
    public String servicePayload = "{}";

    /**
     * 구매한 Vendor Product 종류
     */
    public Type type;

    /**
     * 오류의 상태
     */
    public NXToyBillingTransactionError error = new NXToyBillingTransactionError();

    /**
     * This enum has no code field. Gson reads "0" as Inapp and "1" as Subscription, and type stays
     * null until it is set.
     */
    public enum Type {
        @SerializedName("0") Inapp,
        @SerializedName("1") Subscription,
    }

    /**
     * 인앱 구매 처리 상태
     */
    public enum State {
        /**
         * The codes are not contiguous. Each SerializedName string must equal the int passed to
         * the constructor, or JSON parsing and getStateFromValue will disagree.
         */
        @SerializedName("0") Initialized(0),
        @SerializedName("2") PromotionInitialized(2),
        @SerializedName("3") RecoverInitialized(3),
        @SerializedName("5") VendorChecked(5),
        @SerializedName("10") Issued(10),
        @SerializedName("15") VendorPurchased(15),
        @SerializedName("20") Purchased(20),
        @SerializedName("30") Consumed(30),
        @SerializedName("35") @ExcludeFromDocs PaymentCompleted(35),
        @SerializedName("40") Verified(40),
        @SerializedName("50") @ExcludeFromDocs Finished(50),
        @SerializedName("93") Canceled(93),
        @SerializedName("99") @ExcludeFromDocs Failed(99);

        private final int value;

        State(int value){
            this.value = value;
        }
        public int getValue() {  return value;  }

        /**
         * The mapping uses an explicit switch rather than a scan of values(), so a new constant
         * also needs a case here. Any other code, such as 1 or 60, returns null, so callers must
         * check for null.
         */
        public static State getStateFromValue(int value) {
            switch (value) {
                case 0: return Initialized;
                case 2: return PromotionInitialized;
                case 3: return RecoverInitialized;
                case 5: return VendorChecked;
                case 10: return Issued;
                case 15: return VendorPurchased;
                case 20: return Purchased;
                case 30: return Consumed;
                case 35: return PaymentCompleted;
                case 40: return Verified;
                case 50: return Finished;
                case 93: return Canceled;
                case 99: return Failed;
                default: return null;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Products print through each NXPPaymentProduct's toString, and servicePayload is left
        // out.
        return "NXToyBillingTransaction { "
                + "state:" + this.state
                + ",\nproducts:" + products
                + ",\nquantity:" + this.quantity
                + ",\nproductId:" + this.productId
                + ",\nstampId:" + stampId
                + ",\nstampToken:" + stampToken
                + ",\ntype:" + this.type
                + ",\nerror:" + this.error
                + " }" ;
    }

}
