/*
 * One page of Kakao friends, with the total count and whether another page follows, kept in a
 * nested ResultSet.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

/**
 * A page of Kakao friends, the total count and whether more follow.
 */
public class NXPKakaoFriendsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        /**
         * Field initializers run for every constructor, so an error-built result still has an
         * empty friends list, totalCount 0 and hasNext false.
         */
        public List<NXPKakaoFriendInfo> friends = new ArrayList<>();
        public int totalCount;
        public boolean hasNext;
    }

    public NXPKakaoFriendsResult() {
        super();
    }

    public NXPKakaoFriendsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * Only this constructor forwards a requestTag, which is otherwise left to NXToyResult's own
     * default.
     */
    public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }
}
