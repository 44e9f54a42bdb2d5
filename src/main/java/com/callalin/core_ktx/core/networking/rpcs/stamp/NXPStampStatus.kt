package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampStatus(
    val rawValue: Int,
) {
    Unknown(-1),
    Issued(10),                    // 발급
    Verified(40),                  // 검증
    DeliveryFailed(41),            // 지급 실패
    Finished(50),                  // 완료
    FinishedDeliveryReject(51),    // 강제 완료
    PartialRefund(91),             // 부분 환불
    Refund(92),                    // 전체 환불
    AbuserFinished(97),            // 어뷰저 완료
    CashRefund(921);               // 캐시 환불

    /**
     * Unmatched codes map to Unknown(-1), so new server statuses never throw; e.g. 42 yields
     * Unknown.
     */
    companion object {
        /**
         * Int 값을 상태 값으로 변환한다.
         * 매칭되는 값이 없으면 Unknown(-1) 예외 값으로 반환한다.
         *
         * @param value 상태 값
         * @return 해당하는 상태 값
         */
        fun convertIntToStatus(value: Int): NXPStampStatus {
            // Linear search over all entries; Unknown itself matches only when the server sends
            // -1.
            return values().firstOrNull {
                it.rawValue == value
            } ?: Unknown
        }
    }
}
