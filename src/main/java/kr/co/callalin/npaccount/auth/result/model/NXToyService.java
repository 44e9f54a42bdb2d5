package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;

/**
 * Per-service configuration parsed from the server; defaults apply when a field is absent.
 */
public class NXToyService extends NXClassInfo {
    /**
     * 서비스 ID
     */
    public String clientId;

    /**
     * loginUI type을 설정합니다. <br>
     * 로그인 UI 타입 이름과 설명은 참고자료를 참고해주세요.
     */
    public String loginUIType;

    /**
     * 약관 동의 API 버전
     */
    public int termsApiVer = 1;

    /**
     * 개인정보처리방침 동의 API 버전
     */
    public int policyApiVer = 1;

    /**
     * 콘솔의 로그인 화면 타이틀을 설졍합니다.
     */
    public String title;

    /**
     * NXLoginBase JSON : 복호화 전 Json 데이터를 String으로 담은 값입니다.
     */
    public String nxkATL;

    /**
     * 메이플스토리 글로벌 GCID 값
     */
    public String nkMemberAccessCode;

    /**
     * 빌드 버전을 설정합니다. <br>
     * 빌드번호를 증가시킬 때마다 추가하며, 최소 버전의 값을 설정할 수 있습니다.
     */
    public int buildVer;

    /**
     * 사용자의 GB 상태 정보 값입니다. <br>
     * 0(Default) 또는 1일 경우 사용하지 않습니다. 2일 경우 사용하며, 서비스에서 반드시 확인해야 합니다.
     */
    public int useGbKrpc = 0;

    /**
     * 사용자의 GB 상태 정보 값입니다. <br>
     * 0(Default) 또는 1일 경우 사용하지 않습니다. 2일 경우 사용하며, 서비스에서 반드시 확인해야 합니다.
     */
    public int useGbJppc = 0;

    /**
     * 사용자의 GB 상태 정보 값입니다. <br>
     * 0(Default) 또는 1일 경우 사용하지 않습니다. 2일 경우 사용하며, 서비스에서 반드시 확인해야 합니다.
     */
    public int useGbArena = 0;

    /**
     * 사용자의 GB 상태 정보 값입니다. <br>
     * 0(Default) 또는 1일 경우 사용하지 않습니다. 2일 경우 사용하며, 서비스에서 반드시 확인해야 합니다.
     */
    public int useGbNpsn = 0;

    /*
     * 네트워크 체크를 위한 파라미터 <br>
     * 0 / null 입니다.
     * 샘플링 처리를 위한 수치 예) 0.1f 이면 10% 요청을 샘플링한다. 0 또는 null 이면 관련 기능은 off 처리를 한다.
     *
     */
    public float networkCheckSampleRate = 0f;

    /**
     * Google Cloud의 API Gateway를 사용하는 Service 경우, Response 결과로 Header 값이 포함될 수 있습니다. <br>
     * 불필요한 Reqeust를 최소화하기 위해 Header 정보를 로컬로 관리한다. <br>
     */
    public int linkGcidAsAuth;

    /**
     * 넥슨 유저 상태 체크를 위한 NexonOTP UseOTP 플래그 값
     */
    public int useNexonOTP;

    /**
     * Arena CS 연동에 사용하는 Region 정보
     *
     */
    public int useArenaCSByRegion;

    /**
     * 벤 페이지 호출 수행 확인 위한 변수
     */
    public int useToyBanDialog;

    /**
     * Used to determine whether TPA signup is needed for JP Account.
     */
    public int useTPA;

    /**
     * NKAppsFlayer 에서 조건부 초기화를 위해 사용하기 위한 값
     */
    public int useRegionLock;

    /**
     * Null until the server sends membership data; both fields may stay null.
     */
    public List<Integer> useMemberships = null;
    /**
     * Raw Map, so value types depend on how the JSON was parsed.
     */
    public Map useMembershipsInfo = null;

    /**
     * APP-AUTH v2 response
     */
    public String appAppAuthLoginIconUrl;

    /**
     * Flags default to 0 and read as off when absent.
     */
    public int usePlayNow = 0;

    public int useGamania;

    public int useExactAlarmActivation = 0;

    public int useCollectUserActivity = 0;

    public NXPLivestreamUsage livestreamUsage;

    public NXPLorralorUsage lorralorUsage;
}
