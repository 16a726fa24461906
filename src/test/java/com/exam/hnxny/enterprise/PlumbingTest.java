package com.exam.hnxny.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    private DataResult login(String mobile, String password) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("userMobile", mobile);
        parameters.put("password", password);
        parameters.put("businessCompanyId", "1");
        final String[] reply = new String[1];
        RequestManager.getInstance().requestPostByAsyn(Resource.url + "user/userLogin", parameters, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onRequestFailed(String failMsg) {
                reply[0] = "failed: " + failMsg;
            }
        });
        TestServer.await(() -> reply[0] != null);
        return JSON.parseObject(reply[0], DataResult.class);
    }

    @Test
    public void loginAnswersTheUserAndATokenForTheRightPasswordOnly() {
        DataResult good = login("13800000001", "123456");
        assertEquals(Integer.valueOf(0), good.getCode());
        assertEquals(1, ((JSONObject) good.getData()).getIntValue("userId"));
        assertFalse(good.getToken().isEmpty());

        DataResult wrong = login("13800000001", "654321");
        assertEquals(Integer.valueOf(1), wrong.getCode());
        assertEquals("用户名或密码错误", wrong.getMsg());
    }

    @Test
    public void serviceSetUpKeepsTheAddressesInTheCache() {
        final int[] codes = {0, 0};
        ShareInstance.serviceAPI().getServiceInformation("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                codes[0] = code;
            }
        });
        ShareInstance.serviceAPI().getSecondServiceUrl("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                codes[1] = code;
            }
        });
        TestServer.await(() -> codes[0] != 0 && codes[1] != 0);
        assertEquals(10000, codes[0]);
        assertEquals(Resource.server + "/qbank/", ShareInstance.cache().getServiceAddress());
        assertEquals("1001", ShareInstance.cache().getServiceCodeID());
        assertEquals(Resource.server + "/second", ShareInstance.cache().getSecondAddress());
        assertEquals("hnxny-second", ShareInstance.cache().getSecondCode());

        ShareInstance.serviceAPI().getServiceInformation("unknown", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                codes[0] = code;
            }
        });
        TestServer.await(() -> codes[0] != 10000);
        assertEquals(10001, codes[0]);
        assertEquals("1001", ShareInstance.cache().getServiceCodeID());
    }
}
