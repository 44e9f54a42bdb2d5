package kr.co.callalin.npaccount.store;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants;
import com.callalin.platform.ui.store.model.NUIPaymentParams;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The SDK's store calls for its web pages (product lookup and payment) and the facade's billing
 * calls. Nothing in this build initializes the platform store (NUIStore.initialize with the stamp
 * server's ticket), so each call is answered with the vendor's not-initialized error (the answer
 * the store gives before it is set up), and nothing is ever paid.
 */
public class NPStore {

    public void requestProduct(@NonNull Activity activity, @NonNull List<String> productIds, @NonNull Function1<NXToyResult, Unit> callback) {
        callback.invoke(notInitialized());
    }

    public void requestPayment(@NonNull Activity activity, @NonNull NUIPaymentParams params, @NonNull Function1<NXToyResult, Unit> callback) {
        callback.invoke(notInitialized());
    }

    public static NXToyResult notInitialized() {
        return new NXToyResult(NUIVendorErrorCodeConstants.NotInitialized.getRawValue(),
                "The store is not initialized.");
    }
}
