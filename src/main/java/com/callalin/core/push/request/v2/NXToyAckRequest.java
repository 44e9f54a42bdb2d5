package com.callalin.core.push.request.v2;

import com.callalin.core.requestpostman.request.NXToyPushRequest;

/**
 * 푸시 수신 확인
 */
@Deprecated
public class NXToyAckRequest extends NXToyPushRequest {
}
