// Stand-in for the middleware's session endpoints: profiles, activation, vendor, edges, URLs, ratings, EPG and streams.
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Statuses: 103 account not activated, 112 wrong or used activation code, 120 unknown item, 1001
 * locked asset.
 */
class MwEndpoints {

    static void register(MiddlewareServer server) {
        server.route("POST", "/mw/profiles", Auth.TOKEN, r -> r.account.get("profiles"));
        server.route("POST", "/mw/activation/code", Auth.PROFILE, r -> {
            JsonObject code = server.find("activationCodes", "code", r.number("code"));
            if (code == null || code.has("customersId")) throw new Failure(112, "Wrong activation code", null);
            code.add("customersId", r.account.get("customersId"));
            r.account.addProperty("active", true);
            return true;
        });
        server.route("POST", "/mw/channel", Auth.PROFILE, r -> {
            JsonElement id = r.profile.get("startChannelId");
            return id == null ? Boolean.TRUE : server.find("channels", "id", id.getAsLong());
        });
        server.route("POST", "/mw/vendor", Auth.PROFILE, r -> {
            if (!r.account.get("active").getAsBoolean()) throw new Failure(103, "Account not activated", null);
            JsonObject vendor = server.find("vendors", "id", r.number("vendors_id"));
            if (vendor == null) throw new Failure(120, "Unknown vendor", null);
            return vendor;
        });
        server.route("POST", "/mw/edges", Auth.PROFILE, r -> select(server.list("edges"), "vendorsId", r.number("vendors_id")));
        server.route("POST", "/mw/urls", Auth.PROFILE, r -> {
            Map<String, String> urls = new LinkedHashMap<>();
            for (JsonObject url : select(server.list("urls"), "vendorsId", r.account.get("vendorsId").getAsLong())) {
                urls.put(url.get("name").getAsString(), url.get("url").getAsString());
            }
            return urls;
        });
        server.route("GET", "/mw/favorites", Auth.PROFILE, r -> server.db.get("ratings"));
        server.route("POST", "/mw/epg", Auth.PROFILE, r -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            Date from = date(format, r.string("from"));
            Date to = date(format, r.string("to"));
            List<JsonObject> events = new ArrayList<>();
            SimpleDateFormat seedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (JsonElement item : server.list("epgEvents")) {
                JsonObject event = item.getAsJsonObject();
                if (date(seedFormat, event.get("start").getAsString()).before(to)
                        && date(seedFormat, event.get("end").getAsString()).after(from)) {
                    events.add(event);
                }
            }
            return events;
        });
        server.route("POST", "/mw/recording/stream", Auth.PROFILE, r -> {
            JsonObject recording = ContentEndpoints.recording(server, r);
            if (recording == null) throw new Failure(120, "Unknown recording", null);
            return stream(server, r, "recordings/" + recording.get("id").getAsLong(), recording);
        });
        server.route("POST", "/mw/vod/stream", Auth.PROFILE, r -> {
            JsonObject vod = server.find("vods", "id", r.number("vods_id"));
            if (vod == null) throw new Failure(120, "Unknown VOD", null);
            if (vod.get("locked").getAsBoolean() && !unlocked(r)) throw new Failure(1001, "Locked asset", null);
            return stream(server, r, "vods/" + vod.get("id").getAsLong(), vod);
        });
    }

    /** A locked asset plays for the PIN of the request's profile. */
    static boolean unlocked(Request r) {
        return r.body.has("pin") && !r.body.get("pin").isJsonNull() && r.body.get("pin").equals(r.profile.get("pin"));
    }

    static List<JsonObject> select(JsonArray list, String field, long value) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(field).getAsLong() == value) selected.add(item.getAsJsonObject());
        }
        return selected;
    }

    private static Date date(SimpleDateFormat format, String value) throws Failure {
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw Failure.http(400);
        }
    }

    /**
     * A DASH stream of the asset on an edge of the customer's vendor, avoiding the edges the body
     * names as non-preferred while another one is left.
     */
    static JsonObject stream(MiddlewareServer server, Request r, String path, JsonObject asset) throws Failure {
        List<JsonObject> edges = select(server.list("edges"), "vendorsId", r.account.get("vendorsId").getAsLong());
        if (edges.isEmpty()) throw new Failure(120, "No edge", null);
        JsonObject edge = edges.get(0);
        JsonElement avoid = r.body.get("nonpreferredEdgesIds");
        for (JsonObject e : edges) {
            if (avoid == null || !avoid.isJsonArray() || !avoid.getAsJsonArray().contains(e.get("id"))) {
                edge = e;
                break;
            }
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("url", edge.get("url").getAsString() + path + ".mpd");
        stream.add("edgeId", edge.get("id"));
        stream.add("follow", asset.get("follow"));
        return stream;
    }
}
