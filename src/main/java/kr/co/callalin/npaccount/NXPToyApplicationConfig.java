/*
 * An application config whose service key, service id, client id and game id can be replaced at
 * run time. Each getter returns the value stored by setServiceKey and falls back to the inherited
 * value while none has been set. setServiceKey parses the key once and stores all four values
 * together.
 */
package kr.co.callalin.npaccount;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPToyApplicationConfig extends NXPDefaultApplicationConfig {
    private String serviceKey;
    private String serviceId;
    private String clientId;
    private String gameId;

    public NXPToyApplicationConfig(@NonNull NXPContextInterface config) {
        super(config);
    }

    private NXPToyApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    @Override
    public @NonNull String getServiceKey() {
        return serviceKey == null ? super.getServiceKey() : serviceKey;
    }

    @Override
    public @NonNull String getServiceId() {
        return serviceId == null ? super.getServiceId() : serviceId;
    }

    @Override
    public @NonNull String getClientId() {
        return clientId == null ? super.getClientId() : clientId;
    }

    @Override
    public @NonNull String getGameId() {
        return gameId == null ? super.getGameId() : gameId;
    }

    public boolean setServiceKey(@NonNull String serviceKey) throws IllegalArgumentException {
        String serviceId;
        String clientId;
        String gameId;

        // Parts 0, 1 and 2 of the key become service id, client id and game id. If any lookup
        // throws, false is returned and no field changes, so the getters keep their previous
        // values.
        try {
            serviceId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 0);
            clientId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 1);
            gameId = NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, 2);
        } catch (Exception e) {
            ToyLog.d("Invalid ServiceKey. Exception: " + e.toString());
            e.printStackTrace();

            return false;
        }

        this.serviceKey = serviceKey;
        this.serviceId = serviceId;
        this.clientId = clientId;
        this.gameId = gameId;

        return true;
    }
}
