/*
 * Builds a single-product payment request with chained setters, then converts it into the store's
 * NUIPaymentParams in createPaymentParams. The constructor sets a quantity of 1 and leaves the
 * quantity dialog on. setQuantity fixes the count and turns the dialog off. toString masks meta
 * and servicePayload.
 */
package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 인앱 결제 Request Data.<br>
 * - DefaultNXPStore.pay() 메소드에 데이터를 전달합니다
 */
public class NXPPaymentInfo {

    private boolean quantityDialogFlag;
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean isServerless;
    private int quantity;

    /**
     * @param productId 주문할 상품 ID
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
        // The default of one unit means a request built with only a product ID buys a single item.
        this.quantity = 1;
        // The dialog stays on until setQuantity supplies an explicit count. For example, new
        // NXPPaymentInfo(id) keeps true, while adding .setQuantity(3) gives quantity 3 and false.
        this.quantityDialogFlag = true;
    }

    /**
     * Each setter stores its value as given, including null, and returns this so calls can be
     * chained.
     */
    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    @ExcludeFromDocs
    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    /**
     * 서버인증 없이 아이템 지급처리가 되는 지
     *
     * @param isServerless key가 있으면 아이템이 서버인증 없이 지급처리됨
     * @return NXPPaymentInfo
     */
    public NXPPaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    /**
     * quantityType을 리턴값이 설정한 값으로 변경
     *
     * @param quantity 결제 개수
     * @return NXPPaymentInfo
     */
    public NXPPaymentInfo setQuantity(int quantity) {
        this.quantity = quantity;
        // Any call turns the dialog off, even setQuantity(1). No setter turns it back on.
        this.quantityDialogFlag = false;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCharacterId() {
        return characterId;
    }

    /**
     * @exclude
     */
    public NUIPaymentParams createPaymentParams(final String userId, final NUIStoreSystemType systemType) {
        // The one product is wrapped in a single-element list, the same shape NXPPaymentInfoV2
        // builds for several products.
        NUIPaymentProduct paymentProduct = new NUIPaymentProduct();
        paymentProduct.setProductId(this.productId);
        paymentProduct.setQuantity(this.quantity);

        // characterId, meta and servicePayload are passed as stored and may be null. The last
        // builder argument is always null.
        return new NUIPaymentParams.Builder(
                userId,
                Collections.singletonList(paymentProduct),
                systemType,
                characterId,
                meta,
                servicePayload,
                quantityDialogFlag,
                null
            )
            .build();
    }

    @NonNull
    @Override
    public String toString() {
        return "NXPPaymentInfo { "
                + "productId:" + productId
                + ",\nmeta:hidden"
                + ",\nservicePayload:hidden"
                + ",\nitemId:" + this.itemId
                + ",\ncharacterId:" + this.characterId
                + ",\nquantity:" + this.quantity
                + ",\nquantityDialogFlag:" + this.quantityDialogFlag
                + " }";
    }
}
