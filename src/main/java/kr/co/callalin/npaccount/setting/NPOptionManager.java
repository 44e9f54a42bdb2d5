/*
 * Keeps one process-wide copy of the options, loaded lazily from common preferences and changed
 * through setOptions. setOptions locks on the class, snapshots the current options, lets four save
 * steps write each supplied setting both to preferences and to the cached object, and notifies
 * registered listeners only if the snapshot and the result differ. getOptions must fill the cache
 * before any save step runs, since those steps write straight into currentOptions.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NPOptionManager {

    private static NPOptionManager instance = null;

    private NPOptionManager() {
    }

    /**
     * When finalize is invoked on this object the singleton is dropped, so the next getInstance
     * builds a new manager with an empty cache that rereads preferences.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    public static NPOptionManager getInstance() {
        if (instance == null) {
            synchronized (NPOptionManager.class) {
                if (instance == null) {
                    instance = new NPOptionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Null until getOptions first loads it; the save methods change this object in place rather
     * than replacing it.
     */
    private NPOptions currentOptions;

    public interface OptionChangeListener {
        void onUpdate(@NonNull NPOptions option);
    }

    /**
     * A copy-on-write set ignores duplicate listeners and lets a listener add or remove itself
     * during dispatch without breaking the loop.
     */
    private final Set<OptionChangeListener> optionChangeListenerSet = new CopyOnWriteArraySet<>();

    public void addOptionChangeListener(@NonNull OptionChangeListener listener) {
        optionChangeListenerSet.add(listener);
    }

    public void removeOptionChangeListener(@NonNull OptionChangeListener listener) {
        optionChangeListenerSet.remove(listener);
    }

    public void setOptions(NPOptions option) {
        synchronized (NPOptionManager.class) {
            if (option == null) {
                ToyLog.d("setOptions param is null");
                return;
            }

            ToyLog.d("setOptions params:" + option);
            // The copy taken next is the only record of the previous state, because the save steps
            // modify currentOptions directly.
            currentOptions = getOptions();
            NPOptions oldOptions = currentOptions.copy();

            // Each step persists and applies only what the caller set: a NotInitialized flag or a
            // null or empty login list leaves that setting as it was, so new NPOptions() changes
            // nothing and fires no event.
            saveDefaultLoginTypes(option);
            saveGoogleSignInInsteadOfGcidLogin(option);
            saveUseNgsm(option);
            saveUseNexonCI(option);

            // Listeners run only on a real change, and they run while the class lock is still
            // held.
            if (!oldOptions.equals(currentOptions)) {
                dispatchUpdateEvent(currentOptions);
            }
        }
    }

    private void dispatchUpdateEvent(@NonNull NPOptions options) {
        for (OptionChangeListener listener : optionChangeListenerSet) {
            listener.onUpdate(options);
        }
    }

    @NonNull
    public NPOptions getOptions() {
        NPOptions cache = currentOptions;
        if (cache != null) {
            return cache;
        }

        synchronized (NPOptionManager.class) {
            if (currentOptions != null) {
                return currentOptions;
            }

            NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
            // TypeToken keeps the generic element type for the JSON parser, since
            // LinkedList<Integer>.class cannot be written.
            Type loginTypeListType = new TypeToken<LinkedList<Integer>>() {
            }.getType();
            List<Integer> loginTypeList = (List<Integer>) NXJsonUtil.fromObject(preferenceController.getOptionUseMemberships(), loginTypeListType);
            int googleSignInInsteadOfGcidLoginOption = preferenceController.getGoogleSignInInsteadOfGcidLogin();
            int useNgsmOption = preferenceController.getUseNgsm();
            int useNexonCIOption = preferenceController.getUseNexonCI();

            NPOptions npOptions = new NPOptions(loginTypeList);
            // Stored Disabled and NotInitialized both become false, so cached options hold Enabled
            // or Disabled for these three flags, never NotInitialized.
            npOptions.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLoginOption == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
            npOptions.setNgsmEnabled(useNgsmOption == NPOptions.NgsmOption.Enabled);
            npOptions.setUseNexonCI(useNexonCIOption == NPOptions.NexonCIOption.Enabled);

            currentOptions = npOptions;
            return npOptions;
        }
    }

    private void saveDefaultLoginTypes(NPOptions option) {
        List<Integer> loginTypeList = option.getLoginTypeList();

        if (loginTypeList == null || loginTypeList.isEmpty()) {
            ToyLog.d("memberships size is 0");
            return;
        }

        Set<Integer> validMembershipList = new HashSet<>();
        boolean isValid = false;
        // A single LoginTypeDefault entry marks a reset request: it forces a save even when no
        // entry passes isValidLoginType, in which case an empty set is stored.
        if (loginTypeList.size() == 1 && loginTypeList.get(0) == NXToyLoginType.LoginTypeDefault.getValue()) {
            // 값을 초기화 하기 위해 isValid = true
            isValid = true;
            ToyLog.d("NPOption's membership should be reset");
        }

        // Invalid types are dropped and duplicates collapse, so [a, a, x] with only x invalid
        // stores just [a]; the HashSet does not keep the input order.
        for (int membership: loginTypeList) {
            if (NXToyLoginType.isValidLoginType(membership)) {
                validMembershipList.add(membership);
                isValid = true;
            }
        }

        // A list with no valid entry and no reset marker leaves both preferences and the cache
        // untouched.
        if (!isValid) {
            return;
        }

        ToyLog.d("valid membershipList:" + validMembershipList);
        String membershipListJsonString = NXJsonUtil.toJsonString(validMembershipList);
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        preferenceController.setOptionUseMemberships(membershipListJsonString);
        currentOptions.setLoginTypeList(new ArrayList<>(validMembershipList));
    }

    private void saveGoogleSignInInsteadOfGcidLogin(NPOptions option) {
        int googleSignInInsteadOfGcidLoginOption = option.getGoogleSignInInsteadOfGcidLogin();

        // NotInitialized means the caller did not set this flag, so the stored value is kept.
        if (googleSignInInsteadOfGcidLoginOption == NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        preferenceController.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLoginOption);
        currentOptions.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLoginOption == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
    }

    private void saveUseNgsm(NPOptions option) {
        int useNgsmOption = option.getUseNgsm();

        if (useNgsmOption == NPOptions.NgsmOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        preferenceController.setUseNgsm(useNgsmOption);
        currentOptions.setNgsmEnabled(useNgsmOption == NPOptions.NgsmOption.Enabled);
    }

    private void saveUseNexonCI(NPOptions option) {
        int useNexonCIOption = option.getUseNexonCI();

        if (useNexonCIOption == NPOptions.NexonCIOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        preferenceController.setUseNexonCI(useNexonCIOption);
        currentOptions.setUseNexonCI(useNexonCIOption == NPOptions.NexonCIOption.Enabled);
    }

}
