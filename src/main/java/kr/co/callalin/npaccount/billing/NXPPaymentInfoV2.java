/*
 * Builds a multi-product payment request from a list of NXPPaymentProduct entries and converts it
 * into NUIPaymentParams. Unlike NXPPaymentInfo, each product supplies its own quantity, no
 * character ID is passed, and only notUseQuantityDialog turns the dialog off.
 */
package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NXPPaymentInfoV2 {

    private boolean quantityDialogFlag;
    private JSONObject meta;
    private JSONObject servicePayload;

    private List<NXPPaymentProduct> products;

    public NXPPaymentInfoV2(List<NXPPaymentProduct> products) {
        // The caller's list is kept by reference. Later changes to it show up in getProducts and
        // createPaymentParams.
        this.products = products;
        this.quantityDialogFlag = true;
    }

    public NXPPaymentInfoV2 setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfoV2 setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    /**
     * quantityDialog 설정 변경. default 값으로 true이며 false로 변경시 quantityDialog를 사용하지 않도록 변경
     *
     * @return NXPPaymentInfoV2
     */
    public NXPPaymentInfoV2 notUseQuantityDialog() {
        // Once turned off, the dialog cannot be turned back on for this object.
        this.quantityDialogFlag = false;
        return this;
    }

    public List<NXPPaymentProduct> getProducts() {
        return products;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * @exclude
     */
    public NUIPaymentParams createPaymentParams(final String userId, final NUIStoreSystemType systemType) {

        List<NUIPaymentProduct> paymentProductList = new ArrayList<>();

        // Copies each product's ID and quantity into a new NUIPaymentProduct in list order. A null
        // list throws NullPointerException here, and an empty list gives params with no products.
        for (NXPPaymentProduct product : this.products) {
            NUIPaymentProduct paymentProduct = new NUIPaymentProduct();
            paymentProduct.setProductId(product.productId);
            paymentProduct.setQuantity(product.quantity);
            paymentProductList.add(paymentProduct);
        }

        // The character ID argument is always null, and the last argument is null as in
        // NXPPaymentInfo.
        return new NUIPaymentParams.Builder(
                userId,
                paymentProductList,
                systemType,
                null,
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
        // Products print through NXPPaymentProduct.toString, while meta and servicePayload print
        // as hidden.
        return "NXPPaymentInfo { "
                + "products:" + products
                + ",\nmeta:hidden"
                + ",\nservicePayload:hidden"
                + ",\nquantityDialogFlag:" + this.quantityDialogFlag
                + " }";
    }
}
