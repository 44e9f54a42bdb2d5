package kr.co.callalin.mdev.android.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions one request asks for, as the engine sends them in JSON ({"permissions": [...]}).
 */
public class NPRequestPermissionInfo {
    /**
     * Starts as an empty list. The getter hands out this list itself, not a copy.
     */
    private List<String> permissions = new ArrayList<>();

    public List<String> getPermissions() {
        return permissions;
    }
}
