package com.welvomex.superisong.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Order;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppUtils {

    /**
     * The server writes dates as 2016-03-07T12:34:56.789Z, in UTC.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The current time for "last refreshed" labels, such as 03-07 20:34.
     */
    public static String formatNowShort() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * A mainland mobile number: 11 digits, starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * Milliseconds from now on this device's clock to the server date; for the server's current
     * date this is how far the server clock is ahead.
     */
    public static long getMillisUntil(String serverDate) {
        return parseServerDate(serverDate) - System.currentTimeMillis();
    }

    /**
     * A server date as a time on this device's clock, using the offset App.timeOffset.
     */
    public static long toDeviceMillis(String serverDate) {
        return parseServerDate(serverDate) - App.timeOffset;
    }

    /**
     * A server date in the local time zone, written with the given SimpleDateFormat pattern; ""
     * when the date can't be read.
     */
    public static String convertTimeFormat(String serverDate, String pattern) {
        if (serverDate == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(serverFormat().parse(serverDate));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * An amount of money with two decimals, such as 12.50.
     */
    public static String formatDecimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A number without trailing zeros, such as 12.5 or 20.
     */
    public static String floatToString(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The value rounded half up to the given number of decimals.
     */
    public static float roundTo(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void pushOrderMessageToShop(Context context, Order order, String shopId) {
        ArrayList<String> shopIds = new ArrayList<>();
        shopIds.add(shopId);
        pushOrderMessageToShops(context, order, shopIds);
    }

    /**
     * Tells the shops' devices that the order has changed. The reply is not waited for.
     */
    public static void pushOrderMessageToShops(Context context, Order order, ArrayList<String> shopIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        params.put("orderId", order.getObjectId());
        params.put("orderType", order.getType());
        params.put("orderStatus", order.getOrderStatus());
        CloudApi.callCloudFunction(CloudApi.PUSH_SHOP_MESSAGE, params, new IgnoredReply());
    }

    /**
     * Counts the user's (or, logged out, the installation's) visit to the shop.
     */
    public static void recordVisit(Context context, String userId, String shopId, String installationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("shopId", shopId);
        params.put("installationId", installationId);
        CloudApi.callCloudFunction(CloudApi.ADD_UNIQUE_VISITS, params, new IgnoredReply());
    }

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The server date in milliseconds; the current time when it can't be read.
     */
    private static long parseServerDate(String serverDate) {
        if (serverDate != null) {
            try {
                return serverFormat().parse(serverDate).getTime();
            } catch (ParseException e) {
                // falls through to the current time
            }
        }
        return System.currentTimeMillis();
    }

    private static class IgnoredReply extends FunctionCallback {
        @Override
        public void done(Object o, AVException e) {
        }
    }
}
