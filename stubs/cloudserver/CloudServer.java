/*
 * Stand-in for the app's own server: the cloud functions that the app calls through AVCloud, and
 * the user records that AVUser logs in against. The real server can't be had here, so this one
 * runs in-process, on records loaded afresh from seed*.json (beside this file) at every
 * AVOSCloud.initialize. Replies are maps {status, data, msg} as the app's callbacks read them.
 */
package cloudserver;

import com.avos.avoscloud.AVException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class CloudServer {

    /** One function of the server: takes the params as plain maps, lists and values. */
    public interface Function {
        Object run(Map<String, Object> params) throws AVException;
    }

    /** Seed files, each a JSON object of tables (arrays of records). */
    private static final String[] SEEDS = {"seed.json", "seed-shops.json"};

    /** Integral JSON numbers become Integer (or Long when large), others Double. */
    static final ToNumberStrategy NUMBERS = new ToNumberStrategy() {
        @Override
        public Number readNumber(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                long value = Long.parseLong(text);
                return value == (int) value ? (Number) (int) value : (Number) value;
            } catch (NumberFormatException e) {
                return Double.parseDouble(text);
            }
        }
    };
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(NUMBERS)
            .serializeNulls().create();

    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static final Map<String, Function> functions = new HashMap<>();
    private static int nextId;

    private CloudServer() {
    }

    /** Drops every record and loads the seed data again. */
    public static synchronized void reset() {
        tables.clear();
        functions.clear();
        nextId = 1000;
        for (String seed : SEEDS) {
            InputStream in = CloudServer.class.getResourceAsStream(seed);
            if (in == null) continue;
            Map<String, List<Map<String, Object>>> loaded = GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            tables.putAll(loaded);
        }
        AccountFunctions.register(functions);
        ShopFunctions.register(functions);
    }

    /** Runs a cloud function on plain params (maps, lists, values); the reply is a fresh copy. */
    public static synchronized Object call(String name, Map<String, Object> params) throws AVException {
        Function function = functions.get(name);
        if (function == null) throw new AVException(1, "Cloud function not found: " + name);
        Map<String, Object> copy = params == null ? new HashMap<String, Object>() : params;
        Object reject = AccountFunctions.check(name, copy);
        return plain(reject != null ? reject : function.run(copy));
    }

    /** A deep copy made of HashMap, ArrayList and plain values, as the SDK hands replies on. */
    public static Object plain(Object value) {
        if (value == null) return null;
        return copy(GSON.fromJson(GSON.toJson(value), Object.class));
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list;
        }
        return value;
    }

    /** The records of one table, created empty when missing. */
    public static List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first record of the table whose field equals the value (compared as text), or null. */
    public static Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) return row;
        }
        return null;
    }

    /** All records of the table whose field equals the value (compared as text). */
    public static List<Map<String, Object>> findAll(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) found.add(row);
        }
        return found;
    }

    /** Compares two values as text, so 12 and "12" and 12.0 agree. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return text(a).equals(text(b));
    }

    /** A value as text, integral doubles without ".0". */
    public static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** Adds a record with a new objectId and createdAt / updatedAt set to now. */
    public static Map<String, Object> insert(String table, Map<String, Object> row) {
        row.put("objectId", newId());
        row.put("createdAt", now());
        row.put("updatedAt", row.get("createdAt"));
        table(table).add(row);
        return row;
    }

    public static synchronized String newId() {
        return String.format(Locale.US, "%024x", nextId++);
    }

    /** The current time as the server writes dates: 2016-03-07T12:34:56.789Z. */
    public static String now() {
        return iso(new Date());
    }

    public static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A success reply {status "0", data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "0");
        reply.put("data", data);
        reply.put("msg", "");
        return reply;
    }

    /** A refusal {status, msg} that the app shows or handles. */
    public static Map<String, Object> refuse(String status, String msg) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }
}
