/*
 * Result object holding svcID, npToken and two groups, push and kind, each a name plus a map from
 * string key to an agree statement with its category and enable flag. Nested objects, maps and
 * category strings start non-null, while svcID, npToken and the group names start unset.
 */
package com.callalin.core.push.result.v2;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyGetPolicyResult extends NXToyResult {

    public int svcID;
    public String npToken;
    public Push push = new Push();
    public Kind kind = new Kind();

    public static class Category {
        public String categoryId  = "";
        public String title = "";
    }

    public static class PoliciesAgreeStatement {
        public String name = "";
        public Category category = new Category();
        /**
         * A boxed Boolean, so it stays null until set.
         */
        public Boolean enable;
    }

    public static class Kind {
        public String name;
        public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
    }

    public static class Push {
        public String name;
        public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
    }

    public NXToyGetPolicyResult(int code, String msg, String requestId) {
        super(code, msg, requestId);
    }

    public NXToyGetPolicyResult() {
        this(0, "", "");
    }

    public NXToyGetPolicyResult(int code, String msg) {
        this(code, msg, "");
    }
}
