/*
 * Keeps the signed-in customer's profile, login flag and saved addresses in one object, backed by
 * the AVUser session and named cloud functions. Either login or checkLogin fills username, score,
 * objectId and the login flag. objectId must be set first, because the cloud calls send it as
 * "userId". After a successful login, bindInstallationId starts a verification call and an address
 * refresh. The refresh also picks the current home, company and selected addresses. Every network
 * result comes back through a callback, and two static helpers turn a numeric level into a
 * drawable resource id using threshold tables.
 */
package com.welvomex.superisong.model;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.AddressListUpdateCallback;
import com.welvomex.superisong.callback.LoginCallback;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.baidu.mapapi.map.MyLocationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    /**
     * Account kinds compared with the user's "type" field; login lets an account through only when
     * it equals TYPE_CUSTOM.
     */
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_CLERK = 3;

    private static final int[] portraits = new int[]{};
    /**
     * commentLimit has four upper bounds but commentPic has five pictures, so the last picture
     * covers every level above 80.
     */
    private static final int[] commentLimit = new int[]{20 , 40, 60 , 80};
    private static final int[] commentPic = new int[]{R.mipmap.star_2, R.mipmap.star_4, R.mipmap.star_6, R.mipmap.star_8, R.mipmap.star_10};
    /**
     * levelLimit and levelPic are parallel, with one picture for each inclusive upper bound, so
     * both arrays must keep the same length and order.
     */
    private static final int[] levelLimit = new int[]{10, 40, 90, 150, 250, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000};
    private static final int[] levelPic = new int[]{R.mipmap.level_01, R.mipmap.level_02, R.mipmap.level_03, R.mipmap.level_04, R.mipmap.level_05, R.mipmap.level_06, R.mipmap.level_07, R.mipmap.level_08, R.mipmap.level_09, R.mipmap.level_10, R.mipmap.level_11, R.mipmap.level_12, R.mipmap.level_13, R.mipmap.level_14, R.mipmap.level_15};

    /**
     * Value of the cached user's "disabled" field that makes checkLogin drop the session instead
     * of restoring it.
     */
    public static final int DISABLED = 2;

    /**
     * Picks the picture for the first bound the level does not exceed, and bounds are inclusive.
     * For example, 20 gives index 0 and star_2, 35 gives index 1 and star_4, any negative value
     * gives index 0, and 90 passes every bound, leaving i at 4, which is star_10.
     */
    public static  int getCommentPicId(int level){
        int i = 0;
        for (; i < commentLimit.length; i++) {
            if (level <= commentLimit[i]){
                break;
            }
        }
        if (i >= commentPic.length){
            i = commentPic.length - 1;
        }
        return commentPic[i];
    }

    /**
     * Walks levelLimit the same way; for example, level 100 passes 10, 40 and 90 and stops at 150,
     * index 4, returning level_05.
     */
    public static  int getStarId(int level){
        int i = 0;
        for (; i < levelLimit.length; i++) {
            if (level <= levelLimit[i]){
                break;
            }
        }
        // A level above 500000 leaves i at 15, one past the end, so it is pulled back to 14 and
        // shares level_15 with the top bucket.
        if (i >= levelPic.length){
            i = levelPic.length - 1;
        }
        return levelPic[i];
    }

    private String username ;
    private String phone;
    /**
     * Changed only through setLogin; updateAddressList refuses to call the server while it is
     * false.
     */
    private boolean isLogin;
    private int score;
    /**
     * Sent as the "userId" parameter by updateAddressList, bindInstallationId and verifyLoginUser,
     * so those calls depend on login or checkLogin having set it.
     */
    private String objectId;
    private int type;
    private String city;
    private String picName;

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    private MyLocationData myLocationData;
    /**
     * Home and company addresses are assigned only from default entries during updateAddressList,
     * and a refresh never clears them.
     */
    private Address curHomeAddress;
    private Address curCompanyAddress;
    private Address curDeliverAddress;
    /**
     * A refresh swaps in the newly parsed Address whose objectId matches, so this field stays in
     * step with addressList.
     */
    Address curSelectAddress;

    public Address getCurHomeAddress() {
        return curHomeAddress;
    }

    public void setCurHomeAddress(Address curHomeAddress) {
        this.curHomeAddress = curHomeAddress;
    }

    public Address getCurCompanyAddress() {
        return curCompanyAddress;
    }

    public void setCurCompanyAddress(Address curCompanyAddress) {
        this.curCompanyAddress = curCompanyAddress;
    }

    public Address getCurSelectAddress() {
        return curSelectAddress;
    }

    public void setCurSelectAddress(Address curSelectAddress) {
        this.curSelectAddress = curSelectAddress;
    }

    public Address getCurDeliverAddress() {
        return curDeliverAddress;
    }

    public void setCurDeliverAddress(Address curDeliverAddress) {
        this.curDeliverAddress = curDeliverAddress;
    }

    /**
     * There is no setter; the constructor creates this instance once, and any later change has to
     * be made on that same object.
     */
    private Address curLocationAddress;

    public Address getCurLocationAddress() {
        return curLocationAddress;
    }

    /**
     * The refresh replaces this list wholesale rather than editing it, so a list obtained earlier
     * from getAddressList is not updated.
     */
    ArrayList<Address> addressList = new ArrayList<>();
    /**
     * Fetches the user's saved addresses through a cloud function and reports to the callback
     * exactly once on every path. On success the callback gets the new list; on any failure it
     * gets the previous list.
     */
    public void updateAddressList(final AddressListUpdateCallback callback){
        if (isLogin()) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("userId", getObjectId());
            CloudApi.callCloudFunction("getListOfReceiveAddressByUserId", parameters, new FunctionCallback() {
                @Override
                public void done(Object object, AVException e) {
                    if (e == null) {
                        HashMap map = (HashMap) object;
                        // The status is compared as a string, and "0" means success here as in the
                        // other cloud calls in this class.
                        String status = map.get("status").toString();

                        if ("0".equals(status)) {
                            String jsonData = JsonUtil.toJson(map.get("data"));
                            // The whole list is replaced by the parsed result. If parsing yields
                            // null, the old list stays and is handed to the callback as a failure.
                            ArrayList<Address> parsed = JsonUtil.parseList(jsonData, Address.class);
                            if (parsed != null) {
                                addressList = parsed;
                                // For each default entry, the title decides the slot: "家" fills
                                // the home address and "公司" the company address, while a default
                                // entry with any other title is skipped.
                                for (Address address : addressList) {
                                    if ("1".equals(address.getIsDefault())) {
                                        if ("家".equals(address.getTitle())) {
                                            setCurHomeAddress(address);
                                        } else if ("公司".equals(address.getTitle())) {
                                            setCurCompanyAddress(address);
                                        }
                                    } else {
                                        // Only non-default entries can refresh the selected
                                        // address, and they are matched by objectId.
                                        if (curSelectAddress != null) {
                                            if (curSelectAddress.getObjectId().equals(address.getObjectId())) {
                                                setCurSelectAddress(address);
                                            }
                                        }
                                    }
                                }
                                callback.updateCompleted(true, addressList);
                            } else {
                                callback.updateCompleted(false, addressList);
                            }
                        } else {
                            callback.updateCompleted(false, addressList);
                        }
                    } else {
                        callback.updateCompleted(false, addressList);
                    }
                }
            });
        }else{
            // When no one is logged in, the callback runs at once on the calling thread, without
            // any network call.
            callback.updateCompleted(false, addressList);
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public UserInfo(){
        curLocationAddress = new Address();
    }

    public ArrayList<Address> getAddressList() {
        return addressList;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The phone number is passed to AVUser as the username.
     */
    public void login(String phone, String password, final LoginCallback callback){
        AVUser.logInInBackground(phone, password, new LogInCallback() {
            @Override
            public void done(AVUser user, AVException e) {
                if (user != null) {
                    // Only accounts whose "type" is TYPE_CUSTOM may log in. Shop and clerk
                    // accounts get the flag cleared, their session ended and an error message.
                    if (user.getInt("type") == TYPE_CUSTOM) {
                        setUsername(user.getUsername());
                        setScore(user.getInt("score"));
                        setObjectId(user.getObjectId());

                        setLogin(true);
                        // The login callback is not completed here; bindInstallationId reports the
                        // final result after its own cloud call.
                        bindInstallationId(callback);
                    } else {//验证非消费者
                        setLogin(false);
                        AVUser.logOut();
                        callback.complete(false, "商家或店员账号不能登录");
                    }
                } else {//登陆失败
                    setLogin(false);
                    // Codes 0 and 124 both give the network message, the two Constant codes share
                    // the wrong-credentials message, and any other code passes through the
                    // server's message.
                    switch (e.getCode()) {//根据avoscloud的错误码返回客户友好的错误文本
                        case 0://网络错误
                        case 124:
                            callback.complete(false, "网络连接不畅，请保持网络畅通");
                            break;
                        case Constant.ERROR_CODE_MISMATCH:
                        case Constant.ERROR_CODE_NOT_FIND_USER:
                            callback.complete(false, "账号或密码错误");
                            break;
                        default:
                            callback.complete(false, e.getMessage());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends the user's objectId and App.installationId to the server. The caller's callback then
     * gets success, or the failure text from "msg" or the exception.
     */
    public void bindInstallationId(final LoginCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", getObjectId());
        parameters.put("installationObjectId", App.installationId);
        CloudApi.callCloudFunction("updateUserInstallationIdByUserId", parameters, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap map = (HashMap) object;
                    String status = map.get("status").toString();

                    if ("0".equals(status)) {
                        // Both calls are started without waiting, so the callback reports success
                        // before verification or the address refresh has finished. The empty
                        // callback means a failed refresh goes unreported.
                        verifyLoginUser();
                        updateAddressList(new AddressListUpdateCallback() {
                            @Override
                            public void updateCompleted(boolean isSuccess, ArrayList<Address> addressList) {

                            }
                        });
                        callback.complete(true, null);
                    } else {
                        callback.complete(false, map.get("msg").toString());
                    }
                } else {
                    callback.complete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the user's objectId to the server; nothing is returned to the caller and no local
     * state changes, whatever the outcome.
     */
    public void verifyLoginUser(){
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", getObjectId());
        CloudApi.callCloudFunction("verifyLoginUser", parameters, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap map = (HashMap) object;
                    String status = map.get("status").toString();

                    if ("0".equals(status)) {
                    }
                }
            }
        });
    }

    //清除数据库installationId
    public  void clearInstallWhenlogOut(final LoginCallback callback){
        // The request carries no parameters; the result is reported the same way as in
        // bindInstallationId.
        Map<String, Object> parameters = new HashMap<String, Object>();
        CloudApi.callCloudFunction("clearInstallWhenlogOut", parameters, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap map = (HashMap) object;
                    String status = map.get("status").toString();

                    if ("0".equals(status)) {
                        callback.complete(true, null);
                    } else {
                        callback.complete(false, map.get("msg").toString());
                    }
                } else {
                    callback.complete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * Restores state from the locally cached AVUser without a network call. The exception is a
     * disabled account, which is cleared on the server and then logged out.
     */
    public void checkLogin(){
        AVUser currentUser = AVUser.getCurrentUser();
        //是否本地已经有登录的用户
        if (currentUser != null) {
            int disabled = currentUser.getInt("disabled");
            if(disabled == DISABLED){
                setLogin(false);
                // Goes through the shared App.userInfo instance. logOut runs inside the callback
                // whatever isSuccess is, so the cached session ends only after the server replies,
                // even when that reply is a failure.
                App.userInfo.clearInstallWhenlogOut(new LoginCallback() {
                    @Override
                    public void complete(boolean isSuccess, String msg) {
                        AVUser.logOut();
                    }
                });
            }else{
                setUsername(currentUser.getUsername());
                setScore(currentUser.getInt("score"));
                setObjectId(currentUser.getObjectId());

                setLogin(true);
            }
        } else {//本地无用户
            setLogin(false);
        }
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public void setMyLocationData(MyLocationData myLocationData) {
        this.myLocationData = myLocationData;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Set only through setType; neither login nor checkLogin copies the user's "type" field into
     * it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
