package com.callalin.platform.ui.plate.model

/**
 * Each entry carries two distinct strings: type is what incoming recipe type strings are matched
 * against, and code is a separate identifier. Enum names do not always match type, so ACCOUNT
 * matches "MY_ACCOUNT", not "ACCOUNT".
 */
enum class NUIRecipeConstants(val type: String, val code: String) {
    BATCH_NOTICE("BATCH_NOTICE", "batch_notice"),           // 일괄 공지 (BATCH_NOTICE)
    NOTICE("NOTICE", "notice"),                             // 공지사항 (NOTICE)
    FAQ("FAQ", "faq"),                                       // 자주 묻는 질문 (FAQ)
    TERMS("TERMS", "terms"),                                 // 약관 및 정책 (TERMS)
    ACCOUNT("MY_ACCOUNT", "account"),                        // 내 계정 정보 (MY_ACCOUNT)
    CUSTOMER_CENTER("CUSTOMER_CENTER", "cc"),               // 고객센터 (CUSTOMER_CENTER)
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS", "cc_ncs"), // 넥슨 고객센터 (CUSTOMER_CENTER_NCS)
    GAME_INFO("GAME_RATING", "gameinfo"),                   // 게임 정보/등급 (GAME_RATING)

    /**
     * Only these three URL entries are routed through UrlRecipeFactory. Their type strings must
     * stay in step with its when branches, or they fall through to NotImplemented.
     */
    URL("GO_URL_WEB_VIEW", "url"),                           // 인앱 웹 브라우저 (GO_URL_WEB_VIEW)
    URL_BYPASS_AUTH(
        "BYPASS_AUTH_URL_WEB_VIEW",
        "url_bypass_auth"
    ),    // 인증 우회 웹 브라우저 (BYPASS_AUTH_URL_WEB_VIEW)
    URL_EXTERNAL(
        "GO_URL_BROWSER",
        "url_extern"
    ),            // 외부 브라우저 (GO_URL_BROWSER)

    DATA_BACKUP("GAME_DATA_BACKUP", "game_data_migration_backup"),   // 게임 데이터 백업 (GAME_DATA_BACKUP)
    DATA_RESTORE(
        "GAME_DATA_RESTORE",
        "game_data_migration_restore"
    ), // 게임 데이터 복구 (GAME_DATA_RESTORE)

    META("META", "meta_js"),                                 // 메타 (META)
    PUSH_SETTING("PUSH", "push_sms"),                        // 푸시/문자 설정 (PUSH)

    TODAY("TODAY", "today"),                                  // 오늘 (TODAY)
    PROBABILITY("PROBABILITY", "probability"),              // 확률 정보 (PROBABILITY)
    COMMUNITY("COMMUNITY", "community"),                       // 커뮤니티 (COMMUNITY)

    /**
     * The KR and Global deletion entries stay separate, with different type and code strings.
     */
    KRPC_ACCOUNT_DELETION(
        "ACCOUNT_UNREGISTER_KR",
        "account_withdrawal"
    ),  // KR계정 회원 탈퇴 (ACCOUNT_UNREGISTER_KR)
    GLOBAL_ACCOUNT_DELETION(
        "ACCOUNT_UNREGISTER_ARENA",
        "account_withdrawal_global"
    ), // Global계정 회원 탈퇴 (ACCOUNT_UNREGISTER_ARENA)
    KAKAO_ACCOUNT(
        "KAKAO_ACCOUNT_SETTINGS",
        "kakao_account"
    ),         // 카카오 계정 설정 (KAKAO_ACCOUNT_SETTINGS)
    USER_CONSENT_LIST(
        "CONSENT_POPUP",
        "additional_user_agreement"
    ),          // 이용 동의 목록 (CONSENT_POPUP)
}
