package com.exam.hnxny.enterprise.points;

import com.exam.hnxny.enterprise.TestServer;

import org.junit.After;
import org.junit.Before;

/** 张三 signed in, on the day of the stand-in's point and certificate data, 2024-06-15. */
abstract class OnTheDataDay {
    @Before
    public void setUp() {
        System.setProperty("standin.today", "2024-06-15");
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.today");
    }
}
