package standin.http;

import com.alibaba.fastjson.JSONObject;

/**
 * The user pages of the older code base (business desk, asset proof): the switches of the
 * personal-data entry and the asset-proof state of the signed-in user.
 *
 * The state lives in http-data.json: "validModification" {loginType, unloginType} (1 shows the
 * entry, 0 hides it) and, per user, "assetEvaluation" {status, effectiveDate}. A user with no
 * asset proof has status 1 (not yet evaluated); 3 is a valid proof until effectiveDate, 4 a
 * refused one, 5 an expired one.
 */
final class UserPagesApi {

    private UserPagesApi() {
    }

    /** The answer for path, or null when it is not one of these pages' interfaces. */
    static JSONObject answer(JSONObject state, String path, java.util.function.Supplier<JSONObject> user) {
        switch (path) {
            case "user/valid_modification": {
                JSONObject sw = state.getJSONObject("validModification");
                return HttpApi.ok()
                        .fluentPut("loginType", sw == null ? 1 : sw.getIntValue("loginType"))
                        .fluentPut("unloginType", sw == null ? 0 : sw.getIntValue("unloginType"));
            }
            case "user/investor": {
                JSONObject proof = user.get().getJSONObject("assetEvaluation");
                if (proof == null) {
                    return new JSONObject().fluentPut("status", 1).fluentPut("errmsg", "");
                }
                JSONObject results = new JSONObject(new java.util.LinkedHashMap<String, Object>(proof)); // a copy: the state keeps its status
                results.remove("status");
                return new JSONObject().fluentPut("status", proof.getIntValue("status")).fluentPut("errmsg", "")
                        .fluentPut("results", results.toJSONString());
            }
            default:
                return null;
        }
    }
}
