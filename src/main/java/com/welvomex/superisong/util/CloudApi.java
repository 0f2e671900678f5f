/*
 * Central gateway for server cloud functions. The constants name the remote functions and the
 * status strings the server sends back, and callCloudFunction is the one entry point that sends
 * them. Each call first checks App.installationSynced, then adds the installation token, app
 * version and client type to the parameters. It passes the request to AVCloud with the caller's
 * callback wrapped in CloudCallback. The wrapper handles network errors and the re-login, version
 * and installation statuses before the caller sees anything.
 */
package com.welvomex.superisong.util;

import android.content.Intent;

import com.welvomex.superisong.App;
import com.welvomex.superisong.activity.ErrorActivity;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Map;

public class CloudApi {

    /**
     * Remote cloud function names, passed as functionName; each must match the server's spelling
     * exactly, including the odd ones such as "updatetListOfReceiveAddressByUserId".
     */
    public static final String ADD_UNIQUE_VISITS = "addUniqueVisits";
    public static final String PUSH_SHOP_MESSAGE = "pushShopMessageByShopIds";
    public static final String UPDATE_VIEW_STATUS = "updateViewStatusByMsgId";
    public static final String DELETE_PUSH_MESSAGE = "deletePushMsgByMsgId";
    public static final String SAVE_USER_LOCATION = "saveUserLatestLocation";
    public static final String GET_USER_MESSAGE_STATUS = "getUserMessageStatusByUserId";
    public static final String UPDATE_PUSH_MESSAGE_STATUS = "updatePushMessageStatusByMessageIdAndUserId";
    public static final String GET_PUSH_MESSAGE_LIST = "getPushMessageListByUserId";
    public static final String GET_COLLECTS_BY_CITY = "getCollectByUserIdAndCity";
    public static final String UPDATE_ORDER_INFO = "updateOrderInfoByOrderId";
    /**
     * Status codes are strings because CloudCallback compares them with the response map's
     * "status" value after toString().
     */
    public static final String STATUS_SUCCESS = "0";
    public static final String GET_SHOPS_BY_IDS = "getShopListByShopIds";
    public static final String GET_ORDER_INFO = "getOrderInfoByOrderId";
    public static final String GET_ORDER_LIST = "getOrderListByUserIdAndOrderStatus";
    public static final String SAVE_ORDER = "saveOrder";
    public static final String UPDATE_RECEIVE_ADDRESS_LIST = "updatetListOfReceiveAddressByUserId";
    public static final String GET_RECEIVE_ADDRESS_LIST = "getListOfReceiveAddressByUserId";
    public static final String UPDATE_ACTIVITY_STATUS = "updateActivityDetailsStatusByOrderId";
    public static final String GET_SHARE_INFO = "getShareInfo";
    public static final String GET_ADVERTISE_LIST = "getAdvertiseListByAdvertiseTypeAndArea";
    public static final String GET_SYSTEM_ADVERTISE_LIST = "getSystemAdvertiseList";
    public static final String CLEAR_INSTALL_ON_LOGOUT = "clearInstallWhenlogOut";
    public static final String VERIFY_LOGIN_USER = "verifyLoginUser";
    public static final String MODIFY_MOBILE_PHONE = "modifyMobilePhone";
    public static final String UPDATE_PASSWORD = "updatePasswordByUserId";
    public static final String RESET_PASSWORD = "resetPasswordBySmsCode";
    public static final String GET_REGISTER_SMS_CODE = "getSmsCodeByRegisterMobile";
    public static final String REQUEST_SMS_CODE = "requestSmsCode";
    public static final String LOG_IN = "logIn";
    public static final String GET_PRODUCT_PICTURE = "getPictureByProductId";
    public static final String REMOVE_COLLECT_LIST = "removetListOfCollect";
    public static final String SIGN_UP = "signUp";
    public static final String GET_WINDOW_PRODUCTS = "getWindowProductByShopIdForAndroidC";
    public static final String GET_INDULGENCE_PRODUCTS = "getIndulgenceProductByShopIdForAndroid_c";
    public static final String REMOVE_RECEIVE_ADDRESS_LIST = "removetListOfReceiveAddressByUserId";
    public static final String ADD_RECEIVE_ADDRESS_LIST = "addtListOfReceiveAddressByUserId";
    public static final String UPDATE_INSTALLATION_ID = "updateUserInstallationIdByUserId";
    public static final String GET_ACTIVITY_STATUS = "getActivityStatus";
    public static final String GET_CONFIGURATION = "getConfigurationNew";
    public static final String GET_SYSTEM_DATE = "getSystemDate";
    /**
     * CloudCallback intercepts the installation-invalid, version-too-low and relogin-required
     * statuses, so callers never receive those responses.
     */
    public static final String STATUS_REJECTED = "9989";
    public static final String STATUS_INSTALLATION_INVALID = "9025";
    public static final String STATUS_VERSION_TOO_LOW = "9997";
    public static final String STATUS_RELOGIN_REQUIRED = "9998";
    /**
     * String forms of the same numbers as Constant.ERROR_CODE_NOT_FIND_USER and
     * ERROR_CODE_MISMATCH.
     */
    public static final String CODE_USER_NOT_FOUND = "211";
    public static final String CODE_MISMATCH = "210";
    public static final String SAVE_FEEDBACK_MSG = "saveMsgOfFeedback";
    public static final String SAVE_COLLECT = "saveCollect";
    public static final String FIND_TOP_SEARCH = "findTopSearchData";
    public static final String GET_SHOP_PRODUCT_LIST = "getShopProductListByProductNameOrBarCode";
    public static final String GET_PRODUCT_LIST = "getProductListByProductNameAndBarCode";
    public static final String GET_SHOP_DYNAMIC_STATE = "getShopDynamicState";
    public static final String GET_PRODUCT_INFO = "getProductInfoByShopIdAndProductTypeId";
    public static final String GET_PRODUCT_TYPES = "getProductTypeByShopId";
    public static final String GET_COMMENT_COUNT = "getCommentListCountByShopId";
    public static final String SAVE_COMMENT = "saveComment";
    public static final String GET_COMMENT_LIST = "getCommentListByShopId";
    public static final String GET_SHOP_BY_ID = "getShopByShopId";
    public static final String GET_SHOP_LIST_BY_GEO = "getShopListByGeoPoints";
    public static final String GET_SHOP_LIST_NEARBY = "getShopListWithInKilometers";
    public static final String GET_FEEDBACK_BY_USER = "getFeedbackByUserId";
    public static final int LEVEL_FIRST = 1;
    public static final int LEVEL_SECOND = 2;
    public static final int LEVEL_THIRD = 3;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final String GET_COLLECT_SHOP_BY_USER_AND_SHOP = "getCollectShopByUserIdAndShopId";

    /**
     * Sends functionName only once the installation is synced. The result then arrives on callback
     * through CloudCallback, or not at all when the call is blocked or intercepted.
     */
    public static void callCloudFunction(String functionName, Map<String, Object> params, FunctionCallback callback) {
        // When unsynced, the request is dropped and ErrorActivity opens instead; callback is never
        // called in this case.
        if (!App.installationSynced) {
            Intent intent = new Intent(App.appContext, ErrorActivity.class);
            // The flag is needed because App.appContext is not an Activity, and Android refuses to
            // start an activity from such a context without a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.appContext.startActivity(intent);
        }else {
            // A null map is replaced by an empty one. A non-null map is changed in place, so the
            // caller's map gains the three keys below and keeps them if it is reused.
            if (params == null)
                params = new HashMap<>();
            // These puts overwrite any caller values under "localToken", "version" or
            // "applicationType".
            params.put("localToken", App.installationId);
            params.put("version", App.versionCode);
            params.put("applicationType", "androidc");
            // Wrapping in CloudCallback lets shared error and status handling run before the
            // caller's callback.
            AVCloud.callFunctionInBackground(functionName, params, new CloudCallback(callback));
        }
    }

}
