package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 *  {@link DefaultstoreService#getBannerPromotionInfo(String, String, String, String, boolean)}을
 *  고객이 호출한 후 콜백으로 전달되는 배너 데이터를 매핑한 자바 오브젝트입니다. <br>
 *
 */
public class NXToyBannerPromotion extends NXClassInfo {
    /**
     * 배너 ID
     */
    public int bannerId;

    /**
     * 배너명
     */
    public String bannerName;

    /**
     * 현재 접속 환경에서 배너가 실제로 도착한 분류명
     */
    public String segmentName;

    /**
     * 배너의 분류 ID
     */
    public int segmentId;

    /**
     * 배너 노출 가능 횟수
     */
    public int frequency;

    /**
     * 배너의 상단 위치 (Point)
     */
    public int top;

    /**
     * 배너의 좌측 위치 (Point)
     */
    public int left;

    /**
     * 배너의 하단 위치 (Point)
     */
    public int bottom;

    /**
     * 배너의 우측 위치 (Point)
     */
    public int right;

    /**
     * 배너의 가로 길이 (Point)
     */
    public int width;

    /**
     * 배너의 세로 길이 (Point)
     */
    public int height;

    /**
     * 배너의 회전 각도 (단위 : degree)
     */
    public int rotation;

    /**
     * 배너의 투명도
     */
    public float opacity;

    /**
     * 배너에 지정된 이미지 리스트입니다.
     */
    public List<NXToyConditionalBannerImage> imgList;

    /**
     * 배너에 지정된 버튼 리스트입니다.
     */
    public List<NXToyConditionalBannerButton> buttonList;

    /**
     * 배너의 사용자 상태 정보 관리에 필요한 옵션
     */
    public List<NXToyConditionalBannerOption> optionList;

    /**
     * 배너의 최대 터치수
     */
    public int maximum;

    /**
     * 배너 노출 조건이 모두 달성되었을 때, 유저의 클릭을 요구할지 여부입니다. <br>
     * 0이면 배너 조건 달성 시 즉시 노출하며, 1이면 유저가 클릭을 해야만 배너가 노출됩니다.
     */

    public int touchEvent;

    /**
     * 배너의 버튼 정보를 열거합니다.
     */
    public enum NXToyPromotionBannerButtonType {
        /**
         * 결재만 지원 - Not Support
         */
        META_PURCHASED(0),

        /**
         * 결재만 지원 - Not Support
         */
        META(1),

        /**
         * 지정 URL 웹뷰 표출
         */
        URL(2),

        /**
         * 배너 닫기
         */
        CLOSE_BUTTON(3),

        /**
         * 당일 보지 않기
         */
        DO_NOT_SHOW_TODAY(4),

        /**
         * 결재만 지원 - Not Support
         */
        URL_SCHEME_PURCHASED(5),

        /**
         * URL Scheme을 이용하여 동작 - URL Scheme purchased: 주소로 이동하면서 결재 수행 처리 필요함 (일부 서비스 / Client 협의 필요).
         */
        URL_SCHEME(6),

        /**
         * 자유게시판 이동(0~3세 계정에서는 공지사항/게시판 허용X)
         */
        COMMUNITY(7),

        /**
         * 지정 URL 웹뷰 표출(유저의 OS언어로 URL변경됨)
         */
        SURVEY(8),

        /**
         * 지정 URL 브라우저 표출
         */
        URL_BROWSER(9),

        /**
         * 다시 보지 않기
         */
        DO_NOT_SHOW_ANYMORE(10),

        /**
         * 지정 URL 웹뷰 표출(로그인 인증코드가 붙은 파라미터로 웹뷰 페이지를 오픈함)
         */
        BYPASS_AUTH_URL(11);

        private final int value;

        NXToyPromotionBannerButtonType(int value){
            this.value = value;
        }

        /**
         * Unlike the region lookups, an unknown code returns null, so callers must null-check
         * before switching on the result.
         */
        public static NXToyPromotionBannerButtonType valueOf(int landType) {

            for (NXToyPromotionBannerButtonType promotionBannerType :NXToyPromotionBannerButtonType.values())
                if (promotionBannerType.value == landType)
                    return promotionBannerType;
            return null;
        }

        /**
         * Exposes the wire code, for example URL_BROWSER gives 9.
         */
        public int getValue() {  return value;  }
    }
}
