/*
 * Stand-in for the shop half of the app's server (see CloudServer): shops, goods, shop news and
 * adverts, comments, collections, visits, hot keywords, the mission product search and orders,
 * worked on the records of seed-shops.json.
 */
package cloudserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ShopFunctions {

    /** The shops' own time zone: it decides what "today" is for the first-order red envelope. */
    private static final TimeZone SHOP_TIME = TimeZone.getTimeZone("GMT+08:00");

    private ShopFunctions() {
    }

    public static void register(Map<String, CloudServer.Function> fns) {
        fns.put("getShopListWithInKilometers", ShopFunctions::nearbyShops);
        fns.put("getShopListByShopIds", p -> {
            List<Object> shops = new ArrayList<>();
            for (Object id : list(p.get("shopId"))) {
                Map<String, Object> shop = CloudServer.find("shops", "objectId", id);
                if (shop != null) shops.add(withTypes(shop));
            }
            return CloudServer.ok(shops);
        });
        fns.put("getShopDynamicState", p -> CloudServer.ok(newestFirst(
                CloudServer.findAll("shopDynamicStates", "shopId", p.get("shopId")), "updatedAt")));
        fns.put("getAdvertiseListByAdvertiseTypeAndArea", p -> {
            List<Map<String, Object>> adverts = CloudServer.findAll("shopAdverts", "shopId", p.get("shopId"));
            adverts.sort(Comparator.comparingInt(a -> num(a.get("sort"), 0)));
            return CloudServer.ok(adverts);
        });
        fns.put("getIndulgenceProductByShopIdForAndroid_c", p -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> product : goods(p.get("shopId"))) {
                if (num(product.get("tehui"), 0) == 1 && num(product.get("stock"), 0) > 0) goods.add(product);
            }
            return CloudServer.ok(page(goods, p, 10));
        });
        fns.put("getWindowProductByShopIdForAndroidC", p -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            String now = CloudServer.now();
            for (Map<String, Object> product : goods(p.get("shopId"))) {
                boolean ended = num(product.get("windowType"), 0) == 2 && product.get("windowDate") != null
                        && now.compareTo(str(product.get("windowDate"))) > 0;
                if (num(product.get("windowin"), 0) == 1 && num(product.get("tehui"), 0) != 1 && !ended) {
                    goods.add(product);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("windowProduct", page(goods, p, 10));
            data.put("productNum", goods.size());
            return CloudServer.ok(data);
        });
        fns.put("getProductInfoByShopIdAndProductTypeId", p -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> product : regularGoods(p.get("shopId"))) {
                Object type = product.get("productType");
                if (type instanceof Map
                        && CloudServer.same(((Map<?, ?>) type).get("objectId"), p.get("productTypeId"))) {
                    goods.add(product);
                }
            }
            return CloudServer.ok(page(goods, p, 10));
        });
        fns.put("getShopProductListByProductNameOrBarCode", p -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> product : regularGoods(p.get("shopId"))) {
                if (matches(product, p)) found.add(product);
            }
            return CloudServer.ok(map("products", found));
        });
        fns.put("getProductListByProductNameAndBarCode", ShopFunctions::missionSearch);
        fns.put("getPictureByProductId", p -> {
            Map<String, Object> product = CloudServer.find("products", "objectId", p.get("productId"));
            if (product == null) return CloudServer.refuse("1", "商品不存在");
            Object pic = product.get("picture");
            if (pic == null && product.get("imageUrl") != null) pic = map("url", product.get("imageUrl"));
            return CloudServer.ok(map("pic", pic));
        });
        fns.put("findTopSearchData", p -> {
            List<Map<String, Object>> words = new ArrayList<>(CloudServer.table("topSearches"));
            words.sort(Comparator.comparingInt((Map<String, Object> w) -> num(w.get("count"), 0)).reversed());
            return CloudServer.ok(words);
        });
        fns.put("addUniqueVisits", p -> {
            Object visitor = p.get("userId") != null ? p.get("userId")
                    : p.get("installationId") != null ? p.get("installationId") : p.get("localToken");
            List<Map<String, Object>> visits = CloudServer.findAll("visits", "shopId", p.get("shopId"));
            boolean seen = false;
            for (Map<String, Object> visit : visits) seen |= CloudServer.same(visit.get("visitor"), visitor);
            if (!seen && visitor != null) {
                Map<String, Object> visit = map("shopId", p.get("shopId"));
                visit.put("visitor", visitor);
                visit.put("userId", p.get("userId"));
                visit.put("installationId", p.get("installationId"));
                CloudServer.insert("visits", visit);
                visits.add(visit);
            }
            return CloudServer.ok(map("visits", visits.size()));
        });
        registerComments(fns);
        registerCollects(fns);
        registerOrders(fns);
    }

    private static void registerComments(Map<String, CloudServer.Function> fns) {
        fns.put("getCommentListCountByShopId", p -> {
            int good = 0, normal = 0, bad = 0;
            for (Map<String, Object> comment : CloudServer.findAll("comments", "shopId", p.get("shopId"))) {
                int rank = num(comment.get("rank"), 0);
                if (rank >= 4) good++;
                else if (rank == 3) normal++;
                else bad++;
            }
            Map<String, Object> data = map("good", good);
            data.put("normal", normal);
            data.put("bad", bad);
            return CloudServer.ok(data);
        });
        fns.put("getCommentListByShopId", p -> {
            List<Object> ranks = list(p.get("rank"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> comment : CloudServer.findAll("comments", "shopId", p.get("shopId"))) {
                if (ranks.isEmpty() || contains(ranks, comment.get("rank"))) found.add(comment);
            }
            return CloudServer.ok(page(newestFirst(found, "updatedAt"), p, 10));
        });
        fns.put("saveComment", p -> {
            Map<String, Object> order = CloudServer.find("orders", "objectId", p.get("orderId"));
            String user = userOf(p);
            if (order == null || user != null && !CloudServer.same(user, order.get("userId"))) {
                return CloudServer.refuse("1", "订单不存在");
            }
            if (num(order.get("orderStatus"), 0) != 4) {
                return CloudServer.refuse("1", "订单还未完成,不能评价");
            }
            if (num(order.get("isCommented"), 0) == 2) return CloudServer.refuse("1", "该订单已评价");
            int speed = Math.max(0, Math.min(100, num(p.get("speed"), 0)));
            int service = Math.max(0, Math.min(100, num(p.get("service"), 0)));
            Map<String, Object> author = map("objectId", order.get("userId"));
            Map<String, Object> account = CloudServer.find("users", "objectId", order.get("userId"));
            Object ordered = order.get("userAttribute");
            author.put("username", account != null ? account.get("username")
                    : ordered instanceof Map ? ((Map<?, ?>) ordered).get("username") : null);
            Object shopId = p.get("shopId");
            if (shopId == null && !list(order.get("shopAttribute")).isEmpty()) {
                shopId = ((Map<?, ?>) list(order.get("shopAttribute")).get(0)).get("shopId");
            }
            Map<String, Object> comment = map("shopId", shopId);
            comment.put("orderId", order.get("objectId"));
            comment.put("userId", author);
            comment.put("speed", speed);
            comment.put("service", service);
            // Stars 1 to 5 from the mean score (20 a star); Comment.GOOD, MIDDLE and BAD select by it.
            comment.put("rank", (int) Math.max(1, Math.min(5, Math.round((speed + service) / 40.0))));
            comment.put("content", str(p.get("content")));
            CloudServer.insert("comments", comment);
            order.put("isCommented", 2);
            return CloudServer.ok(comment);
        });
    }

    private static void registerCollects(Map<String, CloudServer.Function> fns) {
        fns.put("saveCollect", p -> {
            String user = userOf(p);
            Map<String, Object> shop = CloudServer.find("shops", "objectId", p.get("shopId"));
            if (user == null) return CloudServer.refuse("1", "请先登录");
            if (shop == null) return CloudServer.refuse("1", "商家不存在");
            Map<String, Object> collect = collectOf(user, p.get("shopId"));
            if (collect == null) {
                collect = map("userId", user);
                collect.put("shopId", shop.get("objectId"));
                collect.put("city", p.get("city") != null ? p.get("city")
                        : ((Map<?, ?>) shop.get("city")).get("objectId"));
                CloudServer.insert("collects", collect);
            }
            return CloudServer.ok(collect);
        });
        fns.put("removetListOfCollect", p -> {
            Map<String, Object> collect = CloudServer.find("collects", "objectId", p.get("objectId"));
            String user = userOf(p);
            if (collect == null || user != null && !CloudServer.same(user, collect.get("userId"))) {
                return CloudServer.refuse("1", "收藏不存在");
            }
            CloudServer.table("collects").remove(collect);
            return CloudServer.ok(null);
        });
        fns.put("getCollectShopByUserIdAndShopId", p -> {
            Map<String, Object> collect = collectOf(userOf(p), p.get("shopId"));
            if (collect == null) return CloudServer.ok(map("isCollect", 1));
            Map<String, Object> data = map("isCollect", 2);
            data.put("objectId", collect.get("objectId"));
            return CloudServer.ok(data);
        });
        fns.put("getCollectByUserIdAndCity", p -> {
            List<Map<String, Object>> collects = new ArrayList<>();
            List<Map<String, Object>> own = CloudServer.findAll("collects", "userId", userOf(p));
            for (Map<String, Object> collect : newestFirst(own, "createdAt")) {
                Map<String, Object> shop = CloudServer.find("shops", "objectId", collect.get("shopId"));
                if (shop == null) continue;
                Map<String, Object> entry = map("objectId", collect.get("objectId"));
                Object city = shop.get("city");
                if (!(city instanceof Map)
                        || !CloudServer.same(((Map<?, ?>) city).get("objectId"), collect.get("city"))) {
                    city = map("objectId", collect.get("city"));
                }
                entry.put("city", city);
                entry.put("shopId", withTypes(shop));
                collects.add(entry);
            }
            return CloudServer.ok(collects);
        });
    }

    private static void registerOrders(Map<String, CloudServer.Function> fns) {
        fns.put("saveOrder", ShopFunctions::saveOrder);
        fns.put("getOrderInfoByOrderId", p -> {
            Map<String, Object> order = ownOrder(p);
            return order == null ? CloudServer.refuse("1", "订单不存在") : CloudServer.ok(order);
        });
        fns.put("getOrderListByUserIdAndOrderStatus", p -> {
            List<Object> statuses = list(p.get("orderStatus"));
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : CloudServer.findAll("orders", "userId", userOf(p))) {
                if (statuses.isEmpty() || contains(statuses, order.get("orderStatus"))) orders.add(order);
            }
            return CloudServer.ok(page(newestFirst(orders, "createdAt"), p, 5));
        });
        fns.put("updateOrderInfoByOrderId", ShopFunctions::updateOrder);
        fns.put("updateActivityDetailsStatusByOrderId", p -> {
            Map<String, Object> order = ownOrder(p);
            if (order == null) return CloudServer.refuse("1", "订单不存在");
            Object info = order.get("activityInfo");
            int status = num(p.get("activityStatus"), 0);
            if (!(info instanceof Map)) return CloudServer.refuse("1", "该订单没有参加活动");
            if (status != 2 && status != 3) return CloudServer.refuse("1", "活动状态不对");
            // 2: the red envelope is used and its discount stays; 3: given up, the discount goes.
            order.put("activityStatus", status);
            if (status == 2) ((Map<String, Object>) info).put("status", 2);
            else order.put("activityInfo", null);
            return CloudServer.ok(null);
        });
        fns.put("pushShopMessageByShopIds", p -> {
            Object order = p.get("order");
            Map<?, ?> sent = order instanceof Map ? (Map<?, ?>) order : p;
            List<Object> shopIds = list(p.get("shopId") != null ? p.get("shopId") : p.get("shopIds"));
            if (shopIds.isEmpty()) return CloudServer.refuse("1", "没有要通知的商家");
            for (Object shopId : shopIds) {
                Map<String, Object> message = map("shopId", shopId);
                message.put("orderId", order instanceof Map ? sent.get("objectId") : p.get("orderId"));
                message.put("orderStatus", sent.get("orderStatus"));
                message.put("orderType", sent.get(order instanceof Map ? "type" : "orderType"));
                CloudServer.insert("shopMessages", message);
            }
            return CloudServer.ok(map("count", shopIds.size()));
        });
    }

    private static Object nearbyShops(Map<String, Object> p) {
        Object point = p.get("geoPoints") != null ? p.get("geoPoints") : p.get("geoPoint");
        if (!(point instanceof Map)) return CloudServer.refuse("1", "没有位置信息");
        double lat = dbl(((Map<?, ?>) point).get("latitude"));
        double lng = dbl(((Map<?, ?>) point).get("longitude"));
        double km = p.get("kilometer") == null ? 0.5 : dbl(p.get("kilometer"));
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> shop : CloudServer.table("shops")) {
            Map<?, ?> at = (Map<?, ?>) shop.get("geoPoint");
            double distance = kilometres(lat, lng, dbl(at.get("latitude")), dbl(at.get("longitude")));
            if (distance <= km) {
                Map<String, Object> found = withTypes(shop);
                found.put("distance", (int) Math.round(distance * 1000));
                shops.add(found);
            }
        }
        shops.sort(Comparator.comparingInt(s -> (Integer) s.get("distance")));
        return CloudServer.ok(shops);
    }

    /** Great-circle distance in kilometres (haversine, mean earth radius). */
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Products by name or barcode in the shops sent; one product stands for all records with its
     * barcode (or, without one, its name), and "shops" lists, per standing product, the shops with it.
     */
    private static Object missionSearch(Map<String, Object> p) {
        List<Object> shopIds = list(p.get("shopId"));
        Map<String, Map<String, Object>> products = new LinkedHashMap<>();
        Map<String, Object> shops = new LinkedHashMap<>();
        for (Map<String, Object> product : CloudServer.table("products")) {
            if (num(product.get("tehui"), 0) == 1 || !matches(product, p)
                    || !contains(shopIds, product.get("shopId"))) {
                continue;
            }
            String bar = str(product.get("barCode"));
            String key = bar == null || bar.isEmpty() ? "name:" + product.get("productName") : "bar:" + bar;
            Map<String, Object> standing = products.get(key);
            if (standing == null) {
                standing = product;
                products.put(key, product);
                shops.put(str(product.get("objectId")), new ArrayList<Object>());
            }
            List<Object> with = (List<Object>) shops.get(str(standing.get("objectId")));
            if (!contains(with, product.get("shopId"))) with.add(product.get("shopId"));
        }
        Map<String, Object> data = map("products", new ArrayList<>(products.values()));
        data.put("shops", shops);
        return CloudServer.ok(data);
    }

    private static Object saveOrder(Map<String, Object> p) {
        String user = userOf(p);
        if (user == null) return CloudServer.refuse("1", "请先登录");
        List<Object> lines = list(p.get("products"));
        if (lines.isEmpty()) return CloudServer.refuse("1", "订单中没有商品");
        // Only 特惠 goods (tehui 1) have a stock to take; none is taken unless all lines have enough.
        for (Object line : lines) {
            Map<String, Object> product = special(line);
            if (product != null && num(((Map<?, ?>) line).get("productNumber"), 0) > num(product.get("stock"), 0)) {
                return CloudServer.refuse("9989", product.get("productName") + " 库存不足");
            }
        }
        takeStock(lines, -1);
        Map<String, Object> activity = firstOrderActivity(user);
        Map<String, Object> order = new LinkedHashMap<>();
        SimpleDateFormat number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        number.setTimeZone(SHOP_TIME);
        order.put("orderNo", number.format(new Date())
                + String.format(Locale.US, "%04d", (CloudServer.table("orders").size() + 1) % 10000));
        order.put("userId", user);
        order.put("type", num(p.get("type"), 3));
        order.put("orderStatus", 1);
        order.put("taskStatus", num(p.get("taskStatus"), 1));
        order.put("tip", num(p.get("tip"), 0));
        order.put("amount", Math.round(dbl(p.get("amount")) * 100) / 100.0);
        order.put("deliveryTime", p.get("deliveryTime") == null ? "0" : str(p.get("deliveryTime")));
        order.put("appointmentTime", p.get("appointmentTime") == null ? "" : str(p.get("appointmentTime")));
        order.put("remark", p.get("remark") == null ? "" : str(p.get("remark")));
        order.put("isCommented", 1);
        order.put("deliveryAddress", p.get("deliveryAddress"));
        order.put("geoPoint", p.get("geoPoint"));
        order.put("shopAttribute", list(p.get("shopAttribute")));
        order.put("productAttribute", lines);
        order.put("userAttribute", p.get("userAttribute"));
        order.put("activityInfo", activity);
        CloudServer.insert("orders", order);
        List<Object> history = new ArrayList<>();
        history.add(status(1, order.get("createdAt")));
        order.put("orderStatusList", history);
        return CloudServer.ok(order);
    }

    /**
     * The user's orders move 1 → 2 → 3 → 4 (received); 1 or 2 → 5 (cancelled); a waiting mission
     * (type 2, status 1) is published again with a new tip, time limit and amount, which restarts
     * its grab window. Each change is added on top of the status history.
     */
    private static Object updateOrder(Map<String, Object> p) {
        Map<String, Object> order = ownOrder(p);
        if (order == null) return CloudServer.refuse("1", "订单不存在");
        int current = num(order.get("orderStatus"), 0);
        int next = num(p.get("orderStatus"), current);
        if (next == 1) {
            if (current != 1 || num(order.get("type"), 0) != 2) {
                return CloudServer.refuse("1", "订单已接单或已取消,不能重新发布");
            }
            if (p.get("tip") != null) order.put("tip", num(p.get("tip"), 0));
            if (p.get("deliveryTime") != null) order.put("deliveryTime", str(p.get("deliveryTime")));
            if (p.get("amount") != null) order.put("amount", Math.round(dbl(p.get("amount")) * 100) / 100.0);
        } else if (next == 5) {
            if (current >= 3) {
                return CloudServer.refuse("1", current == 5 ? "订单已取消" : "商家已发货,不能取消订单");
            }
            takeStock(list(order.get("productAttribute")), 1);
        } else if (next < 1 || next > 4 || current != next - 1) {
            return CloudServer.refuse("1", next == 4 ? "订单还未配送,不能确认收货" : "订单状态不对");
        }
        String now = CloudServer.now();
        order.put("orderStatus", next);
        order.put("updatedAt", now);
        List<Object> history = new ArrayList<>(list(order.get("orderStatusList")));
        history.add(0, status(next, now));
        order.put("orderStatusList", history);
        return CloudServer.ok(order);
    }

    /**
     * The first-order red envelope, while its activity runs, for the user's first order of the day
     * (giving it up leaves no other for that day).
     */
    private static Map<String, Object> firstOrderActivity(String user) {
        Map<String, Object> activity = CloudServer.find("activities", "code", "firstOrder");
        if (activity == null || num(activity.get("status"), 0) != 1) return null;
        String today = day(CloudServer.now());
        for (Map<String, Object> order : CloudServer.findAll("orders", "userId", user)) {
            if (today.equals(day(str(order.get("createdAt"))))) return null;
        }
        Map<String, Object> info = map("code", "firstOrder");
        info.put("money", activity.get("money"));
        info.put("status", 1);
        info.put("content", activity.get("content"));
        return info;
    }

    private static String day(String iso) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd", Locale.US);
        out.setTimeZone(SHOP_TIME);
        try {
            return out.format(in.parse(iso));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** Adds (sign 1) or takes (sign -1) the ordered numbers to or from the stock of 特惠 goods. */
    private static void takeStock(List<Object> lines, int sign) {
        for (Object line : lines) {
            Map<String, Object> product = special(line);
            if (product != null) {
                int number = num(((Map<?, ?>) line).get("productNumber"), 0);
                product.put("stock", num(product.get("stock"), 0) + sign * number);
            }
        }
    }

    /** The 特惠 product of an order line, or null when the line is of other goods. */
    private static Map<String, Object> special(Object line) {
        if (!(line instanceof Map)) return null;
        Map<String, Object> product = CloudServer.find("products", "objectId", ((Map<?, ?>) line).get("productId"));
        return product != null && num(product.get("tehui"), 0) == 1 ? product : null;
    }

    /** The order named by orderId, when it is the calling user's (or no user is known). */
    private static Map<String, Object> ownOrder(Map<String, Object> p) {
        Map<String, Object> order = CloudServer.find("orders", "objectId", p.get("orderId"));
        String user = userOf(p);
        return order == null || user != null && !CloudServer.same(user, order.get("userId")) ? null : order;
    }

    private static Map<String, Object> status(int status, Object createdAt) {
        Map<String, Object> entry = map("orderStatus", status);
        entry.put("createdAt", createdAt);
        return entry;
    }

    /** The user of a call: userId, else userAttribute.userId, else the one bound to localToken. */
    static String userOf(Map<String, Object> p) {
        if (p.get("userId") != null && !str(p.get("userId")).isEmpty()) return str(p.get("userId"));
        Object attribute = p.get("userAttribute");
        if (attribute instanceof Map && ((Map<?, ?>) attribute).get("userId") != null) {
            return str(((Map<?, ?>) attribute).get("userId"));
        }
        Map<String, Object> installation = CloudServer.find("installations", "objectId", p.get("localToken"));
        return installation == null ? null : str(installation.get("userId"));
    }

    private static Map<String, Object> collectOf(String user, Object shopId) {
        for (Map<String, Object> collect : CloudServer.findAll("collects", "userId", user)) {
            if (CloudServer.same(collect.get("shopId"), shopId)) return collect;
        }
        return null;
    }

    /** A copy of the shop with its product types {objectId, name} in their order. */
    private static Map<String, Object> withTypes(Map<String, Object> shop) {
        List<Map<String, Object>> types = CloudServer.findAll("productTypes", "shopId", shop.get("objectId"));
        types.sort(Comparator.comparingInt(t -> num(t.get("sort"), 0)));
        List<Object> named = new ArrayList<>();
        for (Map<String, Object> type : types) {
            Map<String, Object> entry = map("objectId", type.get("objectId"));
            entry.put("name", type.get("name"));
            named.add(entry);
        }
        Map<String, Object> copy = new LinkedHashMap<>(shop);
        copy.put("productType", named);
        return copy;
    }

    private static List<Map<String, Object>> goods(Object shopId) {
        return CloudServer.findAll("products", "shopId", shopId);
    }

    /** A shop's goods other than its 特惠 offers. */
    private static List<Map<String, Object>> regularGoods(Object shopId) {
        List<Map<String, Object>> goods = goods(shopId);
        goods.removeIf(product -> num(product.get("tehui"), 0) == 1);
        return goods;
    }

    /** The barcode sent equals the product's, or else the name sent is part of the product's. */
    private static boolean matches(Map<String, Object> product, Map<String, Object> p) {
        String bar = str(p.get("barCode"));
        String name = str(p.get("productName"));
        if (bar != null && !bar.trim().isEmpty()) return bar.trim().equals(str(product.get("barCode")));
        if (name == null || name.trim().isEmpty()) return false;
        return str(product.get("productName")).toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT));
    }

    /** Page pageNo (from 1) of pageSize rows. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> p, int size) {
        int pageSize = Math.max(1, num(p.get("pageSize"), size));
        int from = (Math.max(1, num(p.get("pageNo"), 1)) - 1) * pageSize;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get(field))).reversed());
        return rows;
    }

    private static boolean contains(List<Object> values, Object value) {
        for (Object v : values) {
            if (CloudServer.same(v, value)) return true;
        }
        return false;
    }

    /** A list param as a list: null gives an empty list, a single value a list of it. */
    private static List<Object> list(Object value) {
        if (value instanceof List) return (List<Object>) value;
        List<Object> values = new ArrayList<>();
        if (value != null) values.add(value);
        return values;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String str(Object value) {
        return value == null ? null : CloudServer.text(value);
    }

    private static int num(Object value, int otherwise) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? otherwise : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double dbl(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
