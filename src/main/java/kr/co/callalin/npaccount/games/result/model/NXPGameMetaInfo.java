package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * What the game stored about one character: its world, its id and free key/value meta.
 */
public class NXPGameMetaInfo extends NXClassInfo {
    public String worldId;
    public String characterId;
    /**
     * Same key/value shape that setMetaInfo sends.
     */
    public Map<String, String> meta;
}
