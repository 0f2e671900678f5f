package com.welvomex.superisong.model;

/**
 * The reply to an sms code request: the phone the code went to.
 */
public class ResponseRequestSmsCode {

    private Long mobilePhone;

    public Long getMobilePhone() {
        return mobilePhone;
    }
}
