package com.callalin.platform.ui.push

/**
 * value is the numeric code reported to callers. The 1200xx codes are client-side, and the 300xx
 * codes come from push registration.
 */
enum class NUIPushErrorCode(val value: Int, val message: String) {
    /**
     * 알수 없는 에러
     */
    UnKnownError(120000, "Unknown error,"),

    /**
     * 이 버전에서는 사용할 수 없는 API (버전확인이 필요함)
     */
    UnSupportedVersionError(120001, "Invalid API for this version. check your version."),

    /**
     * 네트워크 에러가 발생한 경우
     */
    NetworkError(120002, "Network error occurred."),

    /**
     * 인터널 파싱에러 (개발에러)
     */
    InternalParseError(120003, "Internal parsing error."),

    /**
     * npsn 등록시 디바이스 토큰이 없는 경우
     */
    DeviceTokenNotExist(120004, "Passed device token is empty. Check device token."),

    /**
     * 광고성푸시 설정이 꺼진 상태에서 야간푸시 설정을 켜려는 경우
     */
    PushSettingNightPushViolation(120005, "Cannot turn on the night push setting when the ad push setting is disabled."),

    /**
     * 클라이언트 파라메터가 잘못됨(개발에러)
     */
    ParameterInvalid(120010, "parameter is invalid"),

    /**
     * 디바이스에 등록되지 않음 (npsn)
     */
    NotRegisteredNpsn(30000, "Not registered Npsn"),

    /**
     * 디바이스에 이미 등록된 토큰인 경우
     */
    DuplicatedToken(30016, "The Push Token has been duplicated."),
}
