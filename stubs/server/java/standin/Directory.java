/*
 * Stand-in server: the service directory, where the app looks up its question bank service and
 * its second address by code, and the second address's page views.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;

class Directory {
    static void register() {
        route("/service/getServiceInformation", request -> {
            JSONObject entry = find("services", "code", request.get("code"));
            if (entry == null) {
                return result(10001, "服务代码不存在", null);
            }
            JSONObject found = new JSONObject(true);
            found.put("address", request.base() + entry.getString("address"));
            found.put("codeId", entry.getString("codeId"));
            return result(10000, "", found);
        });
        route("/service/getSecondServiceUrl", request -> {
            JSONObject entry = find("services", "code", request.get("code"));
            if (entry == null) {
                return result(10001, "服务代码不存在", null);
            }
            JSONObject found = new JSONObject(true);
            found.put("address", request.base() + entry.getString("secondAddress"));
            found.put("code", entry.getString("secondCode"));
            return result(10000, "", found);
        });
        route("/second/AddPageView", request -> {
            JSONObject entry = find("services", "secondCode", request.get("code"));
            if (entry == null) {
                return second(10001, null);
            }
            entry.put("pageViews", entry.getIntValue("pageViews") + 1);
            return second(10000, entry.getIntValue("pageViews"));
        });
    }

    /** A reply of the second address. */
    static JSONObject second(int statusCode, Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("StatusCode", statusCode);
        reply.put("result", result);
        return reply;
    }
}
