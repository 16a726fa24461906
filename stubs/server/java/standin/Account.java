/*
 * Stand-in server: sign-in against the users of its data, and the change of a user's password.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;

class Account {
    static void register() {
        route("/hnxny/user/userLogin", request -> {
            JSONObject user = find("users", "userMobile", request.get("userMobile"));
            if (user == null || !user.getString("password").equals(request.get("password"))) {
                return result(1, "用户名或密码错误", null);
            }
            JSONObject info = (JSONObject) user.clone();
            info.remove("password");
            String token = UUID.randomUUID().toString();
            user.put("token", token);
            JSONObject reply = result(0, "登录成功", info);
            reply.put("token", token);
            return reply;
        });
        route("/point/student/updatePws", request -> {
            JSONObject user = find("users", "userId", request.get("userId"));
            if (user == null || !user.getString("password").equals(request.get("password"))) {
                return result(1, "原密码错误", null);
            }
            user.put("password", request.get("newPassword"));
            return result(0, "修改成功", null);
        });
    }
}
