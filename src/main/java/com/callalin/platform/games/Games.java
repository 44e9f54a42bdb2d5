/*
 * Keeps one shared set of game identifiers (game server code, NXC server ID, character, channel
 * and world) and tells registered observers when any of the last four changes. Each of those four
 * setters passes the old and new values through NXStringUtil.getOrEmpty, compares them, stores the
 * new value, and calls every observer's onChange with this instance only when they differed. The
 * game server code is stored with no comparison and no notification. A finalizer lambda resets all
 * five fields to null and empties the observer list, without notifying anyone.
 */
package com.callalin.platform.games;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 게임 관련 식별자를 세팅하고 요청하기 위한 클래스
 *
 */
public class Games implements GameIdentifiers {
    /**
     * Works through getInstance(), so the reset always reaches the single shared instance;
     * observers are not told that the values became null.
     */
    private static final NXPFinalizer finalizer = () -> {
        getInstance().gameServerCode = null;
        getInstance().nxCommandServerID = null;
        getInstance().characterID = null;
        getInstance().channelID = null;
        getInstance().worldID = null;
        getInstance().observerList.clear();
    };
    private String gameServerCode;
    private String nxCommandServerID;
    private String characterID;
    private String channelID;
    private String worldID;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so an observer that adds or removes observers
     * inside onChange does not break the notify loop. The change only takes effect on the next
     * notification.
     */
    private final List<GameIdentifiersObserver> observerList = new CopyOnWriteArrayList<>();

    /**
     * The JVM initialises the holder class on the first getInstance call, so the single instance
     * is created lazily and only once, even with concurrent callers.
     */
    private static class LazyHolder {
        private static final Games INSTANCE = new Games();
    }

    public static Games getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * 게임 서버 코드 정보를 설정한다.
     * @param gameServerCode 게임 서버 코드
     */
    public void setGameServerCode(@NonNull String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }

    /**
     * 게임 서버 코드 정보를 반환한다.
     * @return 게임 서버 코드
     */
    @Nullable
    public String getGameServerCode() {
        return this.gameServerCode;
    }

    /**
     * 게임 식별자 변경 내역 감시를 위한 옵저버 등록한다
     * @param observer 등록할 옵저버
     */
    public void addGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        // Duplicates, judged by equals, are skipped. An observer registered twice is still called
        // once per change, and a single remove call unregisters it.
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    /**
     * 등록된 옵저버를 삭제한다.
     * @param observer 삭제할 옵저버
     */
    public void removeGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        observerList.remove(observer);
    }

    /**
     * Runs synchronously on the caller's thread. Observers read the new values through the
     * GameIdentifiers getters of the instance they receive.
     */
    private void notifyDataSetChanged() {
        for (GameIdentifiersObserver observer : observerList) {
            observer.onChange(this);
        }
    }

    /** 채널 아이디 정보 설정 */
    public void setChannelID(@Nullable String channelID) {
        // The flag must be computed before the assignment, because afterwards the field would
        // equal the argument and no change would ever be seen. For example, "1" to "2" notifies,
        // while "2" to "2" stores the value and stays silent.
        boolean isNotChanged = NXStringUtil.getOrEmpty(this.channelID).equals(
                NXStringUtil.getOrEmpty(channelID));
        this.channelID = channelID;
        if (!isNotChanged) {
            notifyDataSetChanged();
        }
    }

    /** 캐릭터 아이디 정보 설정 */
    public void setCharacterID(@Nullable String characterID) {
        boolean isNotChanged = NXStringUtil.getOrEmpty(this.characterID).equals(
                NXStringUtil.getOrEmpty(characterID));
        this.characterID = characterID;
        if (!isNotChanged) {
            notifyDataSetChanged();
        }
    }

    /** NXC 서버 아이디 정보 설정 */
    public void setNXCMDServerID(@Nullable String nxCommandServerID) {
        boolean isNotChanged = NXStringUtil.getOrEmpty(this.nxCommandServerID).equals(
                NXStringUtil.getOrEmpty(nxCommandServerID));
        this.nxCommandServerID = nxCommandServerID;
        if (!isNotChanged) {
            notifyDataSetChanged();
        }
    }

    /** 월드 아이디 정보 설정 */
    public void setWorldID(@Nullable String worldID) {
        boolean isNotChanged = NXStringUtil.getOrEmpty(this.worldID).equals(
                NXStringUtil.getOrEmpty(worldID));
        this.worldID = worldID;
        if (!isNotChanged) {
            notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public String getNXCMDServerID() {
        return nxCommandServerID;
    }

    @Nullable
    @Override
    public String getCharacterID() {
        return characterID;
    }

    @Nullable
    @Override
    public String getChannelID() {
        return channelID;
    }

    @Nullable
    @Override
    public String getWorldID() {
        return worldID;
    }
}
