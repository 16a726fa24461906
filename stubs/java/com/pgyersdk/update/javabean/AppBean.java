// Stand-in for com.pgyersdk.update.javabean.AppBean: a new version's description (never given: the
// stand-in check finds no update).
package com.pgyersdk.update.javabean;

public class AppBean {
}
