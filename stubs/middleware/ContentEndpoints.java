// Stand-in for the middleware's content endpoints: channels, VOD, recordings, home rows, adverts, locked assets, recommendations and search.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import middleware.MiddlewareServer.Auth;
import middleware.MiddlewareServer.Failure;
import middleware.MiddlewareServer.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Statuses: 120 unknown item, 121 channel without recordings, 122 recording space used up, 1001
 * locked asset. Lists come sorted by their order field.
 */
class ContentEndpoints {

    static void register(MiddlewareServer server) {
        server.route("POST", "/mw/channels", Auth.PROFILE, r -> {
            String type = r.body.has("type") ? r.string("type") : null;
            return select(server, "channels", c -> type == null || type.equals(c.get("type").getAsString()));
        });
        server.route("POST", "/mw/channel/categories", Auth.PROFILE, r -> select(server, "channelCategories", c -> true));
        server.route("POST", "/mw/channel/stream", Auth.PROFILE, r -> {
            JsonObject channel = item(server, "channels", r.number("channels_id"));
            if (channel.get("locked").getAsBoolean() && !MwEndpoints.unlocked(r)) throw new Failure(1001, "Locked asset", null);
            long eventId = r.number("epg_events_id");
            String path = "channels/" + channel.get("id").getAsLong();
            if (eventId == 0) return MwEndpoints.stream(server, r, path, channel);
            JsonObject event = item(server, "epgEvents", eventId);
            if (!event.get("channelId").equals(channel.get("id"))) throw new Failure(120, "Unknown item", null);
            return MwEndpoints.stream(server, r, path + "/" + eventId, event);
        });
        server.route("POST", "/mw/vod/categories", Auth.PROFILE,
                r -> select(server, "vodCategories", c -> same(c.get("categoryId"), r.body.get("vod_categories_id"))));
        server.route("POST", "/mw/vods", Auth.PROFILE,
                r -> select(server, "vods", v -> same(v.get("categoryId"), r.body.get("vod_categories_id"))));
        server.route("POST", "/mw/vod", Auth.PROFILE, r -> item(server, "vods", r.number("vods_id")));

        server.route("POST", "/mw/recordings", Auth.PROFILE, r -> select(server, "recordings", rec -> ofAccount(r, rec)));
        server.route("POST", "/mw/recordings/quota", Auth.PROFILE, r -> quota(server, r));
        server.route("POST", "/mw/recording/add", Auth.PROFILE, r -> {
            JsonObject event = item(server, "epgEvents", r.number("epg_events_id"));
            JsonObject channel = item(server, "channels", event.get("channelId").getAsLong());
            if (channel.get("recordingLength").getAsInt() == 0) throw new Failure(121, "Channel without recordings", null);
            for (JsonObject rec : MwEndpoints.select(server.list("recordings"), "epgId", event.get("id").getAsLong())) {
                if (rec.get("profilesId").equals(r.profile.get("id"))) return rec;
            }
            long used = 0;
            for (JsonObject rec : select(server, "recordings", x -> ofAccount(r, x))) used += minutes(rec);
            if (used + minutes(event) > quota(server, r)) throw new Failure(122, "Recording space used up", null);
            JsonObject recording = new JsonObject();
            recording.addProperty("id", server.nextId("recordings", "id"));
            recording.add("epgId", event.get("id"));
            recording.add("profilesId", r.profile.get("id"));
            recording.addProperty("order", 1);
            for (String key : new String[]{"title", "icon", "rating", "start", "end"}) recording.add(key, event.get(key));
            recording.add("channelLogo", channel.get("logo"));
            recording.addProperty("follow", 0);
            recording.addProperty("playable", date(event.get("end")).before(new Date()));
            server.list("recordings").add(recording);
            return recording;
        });
        server.route("POST", "/mw/recording/delete", Auth.PROFILE, r -> {
            JsonObject rec = recording(server, r);
            if (rec == null) throw new Failure(120, "Unknown item", null);
            return server.list("recordings").remove(rec);
        });

        server.route("POST", "/mw/homepage/rows", Auth.PROFILE, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : select(server, "homepageRows", row -> true)) rows.add(row(server, row));
            return rows;
        });
        server.route("POST", "/mw/homepage/row", Auth.PROFILE, r -> {
            JsonObject row = server.find("homepageRows", "type", r.number("type"));
            if (row == null) throw new Failure(120, "Unknown item", null);
            return row(server, row);
        });
        server.route("POST", "/mw/adverts", Auth.PROFILE,
                r -> select(server, "adverts", a -> a.get("vendorsId").equals(r.account.get("vendorsId"))));
        server.route("POST", "/mw/recommendations", Auth.PROFILE, r -> recommendations(server, r.number("id")));

        server.route("POST", "/mw/locked/channel", Auth.PROFILE, r -> placeholder(server, "channels", "channelId", r.number("channels_id")));
        server.route("POST", "/mw/locked/vod", Auth.PROFILE, r -> placeholder(server, "vods", "vodId", r.number("vods_id")));

        server.route("POST", "/mw/search", Auth.PROFILE, r -> {
            String query = r.string("query").toLowerCase(Locale.ROOT);
            JsonObject result = new JsonObject();
            result.add("channels", server.gson.toJsonTree(select(server, "channels", c -> matches(c, "name", query))));
            result.add("epgEvents", server.gson.toJsonTree(select(server, "epgEvents", e -> matches(e, "title", query))));
            result.add("vods", server.gson.toJsonTree(select(server, "vods", v -> matches(v, "name", query))));
            return result;
        });
    }

    /**
     * The items of the named list that pass the test, sorted by order where they have one.
     */
    private static List<JsonObject> select(MiddlewareServer server, String list, Predicate<JsonObject> test) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement item : server.list(list)) {
            if (test.test(item.getAsJsonObject())) selected.add(item.getAsJsonObject());
        }
        selected.sort(Comparator.comparingLong(item -> item.has("order") ? item.get("order").getAsLong() : 0));
        return selected;
    }

    private static JsonObject item(MiddlewareServer server, String list, long id) throws Failure {
        JsonObject item = server.find(list, "id", id);
        if (item == null) throw new Failure(120, "Unknown item", null);
        return item;
    }

    /**
     * Both absent or null, or the same number.
     */
    private static boolean same(JsonElement a, JsonElement b) {
        boolean noA = a == null || a.isJsonNull();
        boolean noB = b == null || b.isJsonNull();
        return noA || noB ? noA == noB : a.getAsLong() == b.getAsLong();
    }

    private static boolean matches(JsonObject item, String field, String query) {
        return item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(query);
    }

    private static boolean ofAccount(Request r, JsonObject recording) {
        for (JsonElement profile : r.account.getAsJsonArray("profiles")) {
            if (profile.getAsJsonObject().get("id").equals(recording.get("profilesId"))) return true;
        }
        return false;
    }

    /**
     * The recording of the body's EPG event that the profile may stream and delete: its own, else,
     * for the account's main profile, another profile's of the account; null when there is none.
     */
    static JsonObject recording(MiddlewareServer server, Request r) throws Failure {
        JsonObject other = null;
        for (JsonObject rec : MwEndpoints.select(server.list("recordings"), "epgId", r.number("epg_events_id"))) {
            if (rec.get("profilesId").equals(r.profile.get("id"))) return rec;
            if (other == null && r.account.get("mainProfileId").equals(r.profile.get("id")) && ofAccount(r, rec)) other = rec;
        }
        return other;
    }

    /**
     * The customer's recording space in minutes; none when the seed gives no quota.
     */
    private static long quota(MiddlewareServer server, Request r) {
        JsonObject quota = server.find("recordingQuotas", "customersId", r.account.get("customersId").getAsLong());
        return quota != null ? quota.get("minutes").getAsLong() : 0;
    }

    private static long minutes(JsonObject asset) throws Failure {
        return (date(asset.get("end")).getTime() - date(asset.get("start")).getTime()) / 60000;
    }

    private static Date date(JsonElement value) throws Failure {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value.getAsString());
        } catch (ParseException e) {
            throw Failure.http(500);
        }
    }

    /**
     * The row with its items, as recommendations: the channels, VODs and recordings its id lists
     * name.
     */
    private static JsonObject row(MiddlewareServer server, JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonArray items = new JsonArray();
        // Per source: the ids, the list, the recommendation type and the item's title and image fields.
        String[][] sources = {{"channelIds", "channels", "tv", "name", "logo"}, {"vodIds", "vods", "vod", "name", "imageUrl"},
                {"recordingIds", "recordings", "recording", "title", "icon"}};
        for (String[] source : sources) {
            if (!row.has(source[0])) continue;
            for (JsonElement id : row.getAsJsonArray(source[0])) {
                JsonObject item = server.find(source[1], "id", id.getAsLong());
                if (item != null) {
                    items.add(recommendation(id, source[2], source[2].equals("tv") ? id : null, item.get(source[3]), item.get(source[4])));
                }
            }
        }
        copy.add("items", items);
        return copy;
    }

    /**
     * For a VOD, the other VODs under the same top-level category; for an EPG event, the events on other channels
     * that run at the same time.
     */
    private static List<JsonObject> recommendations(MiddlewareServer server, long id) throws Failure {
        List<JsonObject> recommendations = new ArrayList<>();
        JsonObject vod = server.find("vods", "id", id);
        if (vod != null) {
            long top = top(server, vod);
            for (JsonObject v : select(server, "vods", v -> v != vod && top(server, v) == top)) {
                recommendations.add(recommendation(v.get("id"), "vod", null, v.get("name"), v.get("imageUrl")));
            }
            return recommendations;
        }
        JsonObject event = item(server, "epgEvents", id);
        Date start = date(event.get("start"));
        Date end = date(event.get("end"));
        for (JsonElement item : server.list("epgEvents")) {
            JsonObject e = item.getAsJsonObject();
            if (!e.get("channelId").equals(event.get("channelId")) && date(e.get("start")).before(end) && date(e.get("end")).after(start)) {
                recommendations.add(recommendation(e.get("id"), "tv", e.get("channelId"), e.get("title"), e.get("icon")));
            }
        }
        return recommendations;
    }

    /**
     * The id of the top-level category above the item's category; 0 for an item without one.
     */
    private static long top(MiddlewareServer server, JsonObject item) {
        JsonObject category = server.find("vodCategories", "id", item.get("categoryId"));
        while (category != null && !category.get("categoryId").isJsonNull()) {
            category = server.find("vodCategories", "id", category.get("categoryId").getAsLong());
        }
        return category != null ? category.get("id").getAsLong() : 0;
    }

    private static JsonObject recommendation(JsonElement id, String type, JsonElement channelId, JsonElement title, JsonElement imageUrl) {
        JsonObject recommendation = new JsonObject();
        recommendation.add("id", id);
        recommendation.addProperty("type", type);
        recommendation.add("channelId", channelId);
        recommendation.add("title", title);
        recommendation.add("imageUrl", imageUrl);
        return recommendation;
    }

    /**
     * The placeholder of a locked channel or VOD, or null for one that is not locked.
     */
    private static JsonObject placeholder(MiddlewareServer server, String list, String field, long id) throws Failure {
        if (!item(server, list, id).get("locked").getAsBoolean()) return null;
        JsonObject placeholder = server.find("lockedAssetPlaceholders", field, id);
        if (placeholder == null) throw new Failure(120, "Unknown item", null);
        return placeholder;
    }
}
