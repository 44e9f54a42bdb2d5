package kr.co.callalin.npaccount.auth.result.model;

import java.util.ArrayList;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One account that signed in on this device: when it last did, its e-mail and the member types
 * (login types) it signed in with.
 */
public class NXPToyLoginHistory extends NXClassInfo {
    /**
     * Strings start empty and memTypes starts as an empty list, so no field is null until
     * replaced.
     */
    public String lastAccessDate = "";
    public String email = "";
    public List<Integer> memTypes = new ArrayList<>();
}
