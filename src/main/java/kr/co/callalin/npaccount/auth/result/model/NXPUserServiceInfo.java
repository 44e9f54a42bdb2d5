package kr.co.callalin.npaccount.auth.result.model;

/***
 * 사용자와 상관없이 게임 또는 회사별 서비스 별 정보
 */
public class NXPUserServiceInfo {
    /**
     * Null when built with the no-argument constructor; toString then prints title="null".
     */
    public String title;

    public NXPUserServiceInfo () {}

    public NXPUserServiceInfo (String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NXPUserServiceInfo{" +
                "title=\"" + title + "\"" +
                '}';
    }
}
