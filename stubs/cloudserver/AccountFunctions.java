/*
 * Part of the stand-in for the app's own server (see CloudServer): the global status checks, the
 * user accounts (log-in, SMS codes, sign-up, passwords, phone change, installation binding), the
 * start and main-screen data (time, configuration, activities, system adverts, share info,
 * unread flag, last location), delivery addresses, push messages and feedback. The SMS gateway is
 * stood in for by standard output: every code sent is printed as "[SMS] <phone>: <code>".
 */
package cloudserver;

import com.avos.avoscloud.AVException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AccountFunctions {

    /** Customer accounts; shop owners are type 2. */
    private static final int TYPE_CUSTOMER = 1;
    /** The SMS code purposes: register, reset password, new phone. */
    private static final int SMS_REGISTER = 1;
    private static final int SMS_RESET = 2;
    private static final int SMS_NEW_PHONE = 3;
    /** A message the user has viewed. */
    private static final int VIEWED = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountFunctions() {
    }

    static void register(Map<String, CloudServer.Function> fns) {
        fns.put("requestSmsCode", AccountFunctions::requestSmsCode);
        fns.put("getSmsCodeByRegisterMobile", AccountFunctions::getSmsCodeByRegisterMobile);
        fns.put("signUp", AccountFunctions::signUp);
        fns.put("resetPasswordBySmsCode", AccountFunctions::resetPasswordBySmsCode);
        fns.put("updatePasswordByUserId", AccountFunctions::updatePasswordByUserId);
        fns.put("modifyMobilePhone", AccountFunctions::modifyMobilePhone);
        fns.put("updateUserInstallationIdByUserId", AccountFunctions::updateUserInstallationIdByUserId);
        fns.put("verifyLoginUser", AccountFunctions::verifyLoginUser);
        fns.put("clearInstallWhenlogOut", AccountFunctions::clearInstallWhenlogOut);
        fns.put("getSystemDate", p -> CloudServer.ok(Collections.singletonMap("date", CloudServer.now())));
        fns.put("getConfigurationNew", AccountFunctions::getConfigurationNew);
        fns.put("getActivityStatus", p -> CloudServer.ok(CloudServer.table("activities")));
        fns.put("getSystemAdvertiseList", p -> CloudServer.ok(CloudServer.table("systemAdverts")));
        fns.put("getShareInfo", p -> CloudServer.ok(CloudServer.table("shareInfo")));
        fns.put("getUserMessageStatusByUserId", AccountFunctions::getUserMessageStatusByUserId);
        fns.put("saveUserLatestLocation", AccountFunctions::saveUserLatestLocation);
        fns.put("getListOfReceiveAddressByUserId", AccountFunctions::addressList);
        fns.put("addtListOfReceiveAddressByUserId", AccountFunctions::addAddress);
        fns.put("updatetListOfReceiveAddressByUserId", AccountFunctions::updateAddress);
        fns.put("removetListOfReceiveAddressByUserId", AccountFunctions::removeAddress);
        fns.put("getPushMessageListByUserId",
                p -> CloudServer.ok(page(CloudServer.findAll("messages", "userId", p.get("userId")), p)));
        fns.put("updateViewStatusByMsgId", AccountFunctions::updateViewStatusByMsgId);
        fns.put("deletePushMsgByMsgId", AccountFunctions::deletePushMsgByMsgId);
        fns.put("saveMsgOfFeedback", AccountFunctions::saveMsgOfFeedback);
        fns.put("getFeedbackByUserId",
                p -> CloudServer.ok(page(CloudServer.findAll("feedback", "userId", p.get("userId")), p)));
    }

    /**
     * The statuses every call may get: 9997 below the minimum version; for a call that names a
     * user (userId, or the user of the installation for updatePasswordByUserId), 9025 when
     * localToken is no registered installation and 9998 when the user is bound to another one.
     */
    static Object check(String name, Map<String, Object> params) {
        Map<String, Object> minVersion = CloudServer.find("configs", "code", "minVersion");
        Object version = params.get("version");
        if (minVersion != null && version instanceof Number
                && ((Number) version).longValue() < Long.parseLong(CloudServer.text(minVersion.get("value")))) {
            return CloudServer.refuse("9997", "当前版本太低了，请先升级");
        }
        String userId = text(params, "userId");
        if (userId.isEmpty() && !"updatePasswordByUserId".equals(name)) return null;
        Map<String, Object> installation = CloudServer.find("installations", "objectId", params.get("localToken"));
        if (installation == null) return CloudServer.refuse("9025", "设备未注册");
        Map<String, Object> user = CloudServer.find("users", "objectId",
                userId.isEmpty() ? installation.get("userId") : userId);
        if (user != null && user.get("installationId") != null
                && !CloudServer.same(user.get("installationId"), installation.get("objectId"))
                && !"updateUserInstallationIdByUserId".equals(name)) {
            return CloudServer.refuse("9998", "您的账号已在其他设备登录");
        }
        return null;
    }

    /** The user record with that name and password, as the SDK's log-in hands it on. */
    public static Map<String, Object> logIn(String username, String password) throws AVException {
        Map<String, Object> user = CloudServer.find("users", "username", username);
        if (user == null) throw new AVException(211, "Could not find user");
        if (!CloudServer.same(user.get("password"), password)) {
            throw new AVException(210, "The username and password mismatch.");
        }
        return view(user);
    }

    /** The user record, fetched again. */
    public static Map<String, Object> user(String objectId) throws AVException {
        Map<String, Object> user = CloudServer.find("users", "objectId", objectId);
        if (user == null) throw new AVException(211, "Could not find user");
        return view(user);
    }

    /** Keeps a registered installation; an unknown one is registered (under its id if it has one). */
    public static String registerInstallation(String currentObjectIdOrNull) {
        if (currentObjectIdOrNull != null
                && CloudServer.find("installations", "objectId", currentObjectIdOrNull) != null) {
            return currentObjectIdOrNull;
        }
        Map<String, Object> row = new HashMap<>();
        row.put("userId", null);
        CloudServer.insert("installations", row);
        if (currentObjectIdOrNull != null) row.put("objectId", currentObjectIdOrNull);
        return (String) row.get("objectId");
    }

    private static Object requestSmsCode(Map<String, Object> p) {
        int type = number(p.get("type"));
        if (type != SMS_REGISTER && type != SMS_NEW_PHONE) return CloudServer.refuse("1", "验证码类型错误");
        String phone = text(p, "mobilePhone");
        if (CloudServer.find("users", "username", phone) != null) {
            return CloudServer.refuse("1", "该手机号已注册");
        }
        return sendSmsCode(phone, type);
    }

    private static Object getSmsCodeByRegisterMobile(Map<String, Object> p) {
        String phone = text(p, "mobilePhone");
        Map<String, Object> user = CloudServer.find("users", "username", phone);
        if (user == null || number(user.get("type")) != TYPE_CUSTOMER) {
            return CloudServer.refuse("211", "该手机号未注册");
        }
        return sendSmsCode(phone, SMS_RESET);
    }

    /** Keeps a new code for the phone (replacing an older one) and "sends" it. */
    private static Object sendSmsCode(String phone, int type) {
        if (!phone.matches("1\\d{10}")) return CloudServer.refuse("1", "手机号码格式不正确");
        CloudServer.table("smsCodes").remove(CloudServer.find("smsCodes", "mobilePhone", phone));
        Map<String, Object> row = new HashMap<>();
        row.put("mobilePhone", phone);
        row.put("type", type);
        row.put("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        CloudServer.insert("smsCodes", row);
        System.out.println("[SMS] " + phone + ": " + row.get("code"));
        return CloudServer.ok(Collections.singletonMap("mobilePhone", Long.parseLong(phone)));
    }

    /** Uses up the phone's code when it matches the code and purpose given, else tells why not. */
    private static Map<String, Object> useSmsCode(String phone, int type, Object code) {
        Map<String, Object> row = CloudServer.find("smsCodes", "mobilePhone", phone);
        if (row == null || number(row.get("type")) != type || !CloudServer.same(row.get("code"), code)) {
            return CloudServer.refuse("1", "验证码错误");
        }
        CloudServer.table("smsCodes").remove(row);
        return null;
    }

    private static Object signUp(Map<String, Object> p) {
        String phone = text(p, "userName");
        String password = text(p, "password");
        if (CloudServer.find("users", "username", phone) != null) return CloudServer.refuse("1", "该手机号已注册");
        if (password.isEmpty()) return CloudServer.refuse("1", "密码不能为空");
        Map<String, Object> refused = useSmsCode(phone, SMS_REGISTER, p.get("smsCode"));
        if (refused != null) return refused;
        Map<String, Object> user = new HashMap<>();
        user.put("username", phone);
        user.put("mobilePhone", phone);
        user.put("password", password);
        user.put("type", TYPE_CUSTOMER);
        user.put("score", 0);
        user.put("disabled", 0);
        user.put("picName", p.get("picName"));
        user.put("inviteCode", text(p, "inviteCode"));
        user.put("installationId", null);
        CloudServer.insert("users", user);
        Map<String, Object> installation = CloudServer.find("installations", "objectId", p.get("installationObjectId"));
        if (installation != null) bind(user, installation);
        return CloudServer.ok(view(user));
    }

    private static Object resetPasswordBySmsCode(Map<String, Object> p) {
        String phone = text(p, "mobilePhone");
        Map<String, Object> user = CloudServer.find("users", "username", phone);
        if (user == null) return CloudServer.refuse("211", "该手机号未注册");
        if (text(p, "password").isEmpty()) return CloudServer.refuse("1", "密码不能为空");
        Map<String, Object> refused = useSmsCode(phone, SMS_RESET, p.get("smsCode"));
        if (refused != null) return refused;
        change(user, "password", p.get("password"));
        return CloudServer.ok(null);
    }

    /** The user is the one the call names, else the one bound to the calling installation. */
    private static Object updatePasswordByUserId(Map<String, Object> p) {
        Map<String, Object> user = callingUser(p);
        if (user == null) return CloudServer.refuse("211", "请先登录");
        if (!CloudServer.same(user.get("password"), p.get("oldPassword"))) {
            return CloudServer.refuse("210", "原密码错误");
        }
        if (text(p, "newPassword").isEmpty()) return CloudServer.refuse("1", "新密码不能为空");
        change(user, "password", p.get("newPassword"));
        return CloudServer.ok(null);
    }

    /** Moves the account to the new phone (checked with a type 3 code) and sets the new password. */
    private static Object modifyMobilePhone(Map<String, Object> p) {
        Map<String, Object> user = CloudServer.find("users", "username", p.get("username"));
        String phone = text(p, "mobilePhone");
        if (user == null) return CloudServer.refuse("211", "用户不存在");
        if (!CloudServer.same(user.get("password"), p.get("password"))) {
            return CloudServer.refuse("210", "原密码错误");
        }
        if (CloudServer.find("users", "username", phone) != null) return CloudServer.refuse("1", "该手机号已注册");
        if (text(p, "newPassword").isEmpty()) return CloudServer.refuse("1", "新密码不能为空");
        Map<String, Object> refused = useSmsCode(phone, SMS_NEW_PHONE, p.get("smsCode"));
        if (refused != null) return refused;
        user.put("username", phone);
        user.put("mobilePhone", phone);
        change(user, "password", p.get("newPassword"));
        return CloudServer.ok(null);
    }

    /** Binds the installation to the user: the one device that may act for the account. */
    private static Object updateUserInstallationIdByUserId(Map<String, Object> p) {
        Map<String, Object> user = CloudServer.find("users", "objectId", p.get("userId"));
        if (user == null) return CloudServer.refuse("211", "用户不存在");
        Object installationId = p.get("installationObjectId") != null ? p.get("installationObjectId") : p.get("localToken");
        Map<String, Object> installation = CloudServer.find("installations", "objectId", installationId);
        if (installation == null) return CloudServer.refuse("1", "设备未注册");
        bind(user, installation);
        return CloudServer.ok(null);
    }

    private static Object verifyLoginUser(Map<String, Object> p) {
        Map<String, Object> user = CloudServer.find("users", "objectId", p.get("userId"));
        if (user == null) return CloudServer.refuse("211", "用户不存在");
        return CloudServer.ok(view(user));
    }

    /** Unbinds the calling installation from its user. */
    private static Object clearInstallWhenlogOut(Map<String, Object> p) {
        Map<String, Object> installation = CloudServer.find("installations", "objectId", p.get("localToken"));
        if (installation == null) return CloudServer.ok(null);
        Map<String, Object> user = CloudServer.find("users", "objectId", installation.get("userId"));
        if (user != null && CloudServer.same(user.get("installationId"), installation.get("objectId"))) {
            change(user, "installationId", null);
        }
        change(installation, "userId", null);
        return CloudServer.ok(null);
    }

    /** The named configurations (all when none are named), keyed by code. */
    private static Object getConfigurationNew(Map<String, Object> p) {
        Object codes = p.get("code");
        Map<String, Object> data = new HashMap<>();
        for (Map<String, Object> row : CloudServer.table("configs")) {
            Object code = row.get("code");
            if (codes == null || (codes instanceof List ? ((List<?>) codes).contains(code) : CloudServer.same(codes, code))) {
                data.put(String.valueOf(code), row);
            }
        }
        return CloudServer.ok(data);
    }

    /** status 1 when the user has an unviewed message, else 0; count says how many. */
    private static Object getUserMessageStatusByUserId(Map<String, Object> p) {
        int unread = 0;
        for (Map<String, Object> message : CloudServer.findAll("messages", "userId", p.get("userId"))) {
            if (number(message.get("viewStatus")) != VIEWED) unread++;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("status", unread > 0 ? 1 : 0);
        data.put("count", unread);
        return CloudServer.ok(data);
    }

    /** Keeps the user's latest position (one record a user). */
    private static Object saveUserLatestLocation(Map<String, Object> p) {
        if (CloudServer.find("users", "objectId", p.get("userId")) == null) return CloudServer.refuse("211", "用户不存在");
        Map<String, Object> row = CloudServer.find("userLocations", "userId", p.get("userId"));
        if (row == null) {
            row = new HashMap<>();
            row.put("userId", p.get("userId"));
            CloudServer.insert("userLocations", row);
        }
        for (String key : new String[]{"provinceName", "cityName", "areaName"}) row.put(key, p.get(key));
        change(row, "geoPoint", geoPoint(p, null));
        return CloudServer.ok(row);
    }

    /** The user's addresses; the default 家 and 公司 are made, without a place, when missing. */
    private static Object addressList(Map<String, Object> p) {
        if (CloudServer.find("users", "objectId", p.get("userId")) != null) {
            for (String title : new String[]{"家", "公司"}) {
                boolean found = false;
                for (Map<String, Object> address : CloudServer.findAll("addresses", "userId", p.get("userId"))) {
                    found |= "1".equals(address.get("isDefault")) && title.equals(address.get("title"));
                }
                if (found) continue;
                Map<String, Object> address = new HashMap<>();
                address.put("userId", p.get("userId"));
                address.put("title", title);
                address.put("isDefault", "1");
                // No place yet: a point at 0, 0, and the empty address text marks it unset.
                fillAddress(address, Map.<String, Object>of("latitude", 0.0, "longitude", 0.0));
                CloudServer.insert("addresses", address);
            }
        }
        return CloudServer.ok(CloudServer.findAll("addresses", "userId", p.get("userId")));
    }

    private static Object addAddress(Map<String, Object> p) {
        if (CloudServer.find("users", "objectId", p.get("userId")) == null) return CloudServer.refuse("211", "用户不存在");
        Map<String, Object> address = new HashMap<>();
        address.put("userId", p.get("userId"));
        address.put("title", text(p, "title"));
        address.put("isDefault", "0");
        fillAddress(address, p);
        return CloudServer.ok(CloudServer.insert("addresses", address));
    }

    /** Updates the address; a default one (家, 公司) keeps its title. */
    private static Object updateAddress(Map<String, Object> p) {
        Map<String, Object> address = CloudServer.find("addresses", "objectId", p.get("objectId"));
        if (address == null) return CloudServer.refuse("1", "地址不存在");
        if (!"1".equals(address.get("isDefault"))) address.put("title", text(p, "title"));
        fillAddress(address, p);
        address.put("updatedAt", CloudServer.now());
        return CloudServer.ok(address);
    }

    private static Object removeAddress(Map<String, Object> p) {
        Map<String, Object> address = CloudServer.find("addresses", "objectId", p.get("objectId"));
        if (address == null) return CloudServer.refuse("1", "地址不存在");
        if ("1".equals(address.get("isDefault"))) return CloudServer.refuse("1", "默认地址不能删除");
        CloudServer.table("addresses").remove(address);
        return CloudServer.ok(null);
    }

    private static void fillAddress(Map<String, Object> address, Map<String, Object> p) {
        for (String key : new String[]{"name", "phoneNumber", "address", "detailAddress"}) {
            address.put(key, text(p, key));
        }
        address.put("geoPoint", geoPoint(p, address.get("geoPoint")));
    }

    private static Object updateViewStatusByMsgId(Map<String, Object> p) {
        List<String> ids = ids(p.get("msgId"));
        for (Map<String, Object> message : CloudServer.table("messages")) {
            if (ids.contains(CloudServer.text(message.get("objectId")))) change(message, "viewStatus", VIEWED);
        }
        return CloudServer.ok(null);
    }

    private static Object deletePushMsgByMsgId(Map<String, Object> p) {
        List<String> ids = ids(p.get("msgId"));
        CloudServer.table("messages").removeIf(message -> ids.contains(CloudServer.text(message.get("objectId"))));
        return CloudServer.ok(null);
    }

    /** Stores the feedback unanswered (reply ""); staff answer it by setting reply. */
    private static Object saveMsgOfFeedback(Map<String, Object> p) {
        if (CloudServer.find("users", "objectId", p.get("userId")) == null) return CloudServer.refuse("211", "用户不存在");
        if (text(p, "content").trim().isEmpty()) return CloudServer.refuse("1", "反馈内容不能为空");
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("userId", p.get("userId"));
        feedback.put("content", text(p, "content"));
        feedback.put("reply", "");
        return CloudServer.ok(CloudServer.insert("feedback", feedback));
    }

    /** The user the call names, else the one bound to the calling installation. */
    private static Map<String, Object> callingUser(Map<String, Object> p) {
        Object userId = p.get("userId");
        if (userId == null) {
            Map<String, Object> installation = CloudServer.find("installations", "objectId", p.get("localToken"));
            userId = installation == null ? null : installation.get("userId");
        }
        return CloudServer.find("users", "objectId", userId);
    }

    private static void bind(Map<String, Object> user, Map<String, Object> installation) {
        change(user, "installationId", installation.get("objectId"));
        change(installation, "userId", user.get("objectId"));
    }

    /** Sets a field and touches updatedAt. */
    private static void change(Map<String, Object> row, String key, Object value) {
        row.put(key, value);
        row.put("updatedAt", CloudServer.now());
    }

    /** A user record as the client may see it: without the password. */
    private static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> copy = new HashMap<>(user);
        copy.remove("password");
        return copy;
    }

    /** {latitude, longitude} from the params, else the old point. */
    private static Object geoPoint(Map<String, Object> p, Object old) {
        if (!(p.get("latitude") instanceof Number) || !(p.get("longitude") instanceof Number)) return old;
        Map<String, Object> point = new HashMap<>();
        point.put("latitude", ((Number) p.get("latitude")).doubleValue());
        point.put("longitude", ((Number) p.get("longitude")).doubleValue());
        return point;
    }

    /** One page (pageNo from 1, pageSize) of the records, newest first. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> p) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> CloudServer.text(b.get("createdAt")).compareTo(CloudServer.text(a.get("createdAt"))));
        int size = p.get("pageSize") == null ? 10 : Math.max(1, number(p.get("pageSize")));
        int from = Math.min(sorted.size(), (Math.max(1, number(p.get("pageNo"))) - 1) * size);
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + size)));
    }

    /** The ids of a list param (a single id counts as a list of one). */
    private static List<String> ids(Object value) {
        List<String> ids = new ArrayList<>();
        if (value instanceof List) {
            for (Object id : (List<?>) value) ids.add(CloudServer.text(id));
        } else if (value != null) {
            ids.add(CloudServer.text(value));
        }
        return ids;
    }

    /** A param as text, "" when missing. */
    private static String text(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? "" : CloudServer.text(value);
    }

    /** A number or numeric text as int, 0 when it is neither. */
    private static int number(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
