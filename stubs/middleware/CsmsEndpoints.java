// Stand-in for the CSMS server's endpoints: portal, login, tokens, registration and customer data.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import middleware.MiddlewareServer.Auth;
import middleware.MiddlewareServer.Failure;
import middleware.MiddlewareServer.Request;

import java.util.concurrent.TimeUnit;

/**
 * Statuses: 101 wrong login or password, 102 unknown token, 104 expired token (data: the login),
 * 106 login or password missing, 110 login taken, 111 wrong registration code, 120 unknown item.
 */
class CsmsEndpoints {

    /** The vendor of accounts registered without a portal. */
    private static final long DEFAULT_VENDOR = 1;

    static void register(MiddlewareServer server) {
        server.route("POST", "/csms/portal", Auth.SERVER, r -> portal(server, r.number("motvPortalsId")));
        server.route("POST", "/csms/login", Auth.SERVER, r -> {
            JsonObject account = server.find("accounts", "login", r.string("login"));
            if (account == null || !account.get("password").getAsString().equals(r.string("password"))) {
                throw new Failure(101, "Wrong login or password", null);
            }
            return logIn(account);
        });
        server.route("POST", "/csms/login/token", Auth.SERVER, r -> {
            JsonObject account = accountForToken(server, r.string("token"));
            if (r.body.has("vendors_id") && r.number("vendors_id") != account.get("vendorsId").getAsLong()) {
                throw new Failure(102, "Unknown token", null);
            }
            return logIn(account);
        });
        server.route("POST", "/csms/token/validate", Auth.SERVER,
                r -> loginResponse(accountForToken(server, r.string("token")), r.string("token")));
        server.route("POST", "/csms/register", Auth.SERVER, r -> {
            JsonObject account = newAccount(server, r, DEFAULT_VENDOR);
            account.add("motvDeviceId", r.body.get("device_motv_id"));
            return registrationResponse(account);
        });
        server.route("POST", "/csms/register/portal", Auth.SERVER, r -> {
            JsonObject portal = portal(server, r.number("portalId"));
            return registrationResponse(newAccount(server, r, portal.get("vendorsId").getAsLong()));
        });
        server.route("POST", "/csms/register/code", Auth.SERVER, r -> {
            JsonObject code = null;
            for (JsonElement item : server.list("registrationCodes")) {
                JsonObject c = item.getAsJsonObject();
                if (c.get("phone").getAsString().equals(r.string("phone")) && c.get("code").getAsString().equals(r.string("code"))) code = c;
            }
            if (code == null) throw new Failure(111, "Wrong registration code", null);
            server.list("registrationCodes").remove(code);
            JsonObject form = new JsonObject();
            form.add("account", new JsonArray());
            field(form, "login", r.string("phone"));
            field(form, "password", MiddlewareServer.newToken());
            r.body.add("data", form);
            return logIn(newAccount(server, r, DEFAULT_VENDOR));
        });
        server.route("POST", "/csms/customer/config", Auth.SERVER, r -> {
            JsonObject configs = server.db.getAsJsonObject("customerConfigs");
            return configs.has(r.string("language")) ? configs.get(r.string("language")) : configs.get("eng");
        });
        server.route("POST", "/csms/customer", Auth.SERVER, r -> {
            JsonObject account = server.find("accounts", "viewerId", r.number("viewers_id"));
            if (account == null) throw new Failure(120, "Unknown viewer", null);
            return account.get("customer");
        });
        server.route("GET", "/provider/", Auth.NONE, r -> {
            JsonObject provider = server.find("providers", "code", r.rest);
            if (provider == null) throw Failure.http(404);
            return provider;
        });
    }

    /** The account holding the token; an expired token answers 104 with the account's login. */
    static JsonObject accountForToken(MiddlewareServer server, String token) throws Failure {
        for (JsonElement item : server.list("accounts")) {
            JsonObject account = item.getAsJsonObject();
            for (JsonElement t : account.getAsJsonArray("tokens")) {
                JsonObject entry = t.getAsJsonObject();
                if (!entry.get("token").getAsString().equals(token)) continue;
                long expires = entry.get("expires").getAsLong();
                if (expires > 0 && expires < TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) {
                    JsonObject data = new JsonObject();
                    data.add("login", account.get("login"));
                    throw new Failure(104, "Token expired", data);
                }
                return account;
            }
        }
        throw new Failure(102, "Unknown token", null);
    }

    private static JsonObject portal(MiddlewareServer server, long id) throws Failure {
        JsonObject portal = server.find("portals", "id", id);
        if (portal == null) throw new Failure(120, "Unknown portal", null);
        return portal;
    }

    /** Gives the account a new token that lasts 30 days. */
    private static JsonObject logIn(JsonObject account) {
        JsonObject token = new JsonObject();
        token.addProperty("token", MiddlewareServer.newToken());
        token.addProperty("expires", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        account.getAsJsonArray("tokens").add(token);
        return loginResponse(account, token.get("token").getAsString());
    }

    private static JsonObject loginResponse(JsonObject account, String token) {
        JsonObject response = new JsonObject();
        response.addProperty("customersToken", token);
        for (String key : new String[]{"customersId", "mainProfileId", "motvDeviceId", "viewerId"}) {
            response.add(key, account.get(key));
        }
        return response;
    }

    private static JsonObject registrationResponse(JsonObject account) {
        JsonObject response = new JsonObject();
        response.add("customersId", account.get("customersId"));
        return response;
    }

    private static void field(JsonObject form, String key, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("key", key);
        field.addProperty("value", value);
        form.getAsJsonArray("account").add(field);
    }

    /**
     * An account from the form in the body's data: its login and password fields, and every other
     * field as customer data. It gets a main profile named after the login, and no token.
     */
    private static JsonObject newAccount(MiddlewareServer server, Request r, long vendorId) throws Failure {
        JsonElement data = r.body.get("data");
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("account")) throw Failure.http(400);
        JsonObject customer = new JsonObject();
        String password = null;
        for (JsonElement item : data.getAsJsonObject().getAsJsonArray("account")) {
            JsonObject field = item.getAsJsonObject();
            if (!field.has("key") || !field.has("value") || field.get("value").isJsonNull()) continue;
            if (field.get("key").getAsString().equals("password")) password = field.get("value").getAsString();
            else customer.add(field.get("key").getAsString(), field.get("value"));
        }
        if (!customer.has("login") || customer.get("login").getAsString().isEmpty() || password == null || password.isEmpty()) {
            throw new Failure(106, "Login or password missing", null);
        }
        String login = customer.get("login").getAsString();
        if (server.find("accounts", "login", login) != null) throw new Failure(110, "Login taken", null);

        long profileId = 1;
        for (JsonElement a : server.list("accounts")) {
            for (JsonElement p : a.getAsJsonObject().getAsJsonArray("profiles")) {
                profileId = Math.max(profileId, p.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", profileId);
        profile.addProperty("name", login);
        JsonArray profiles = new JsonArray();
        profiles.add(profile);

        JsonObject account = new JsonObject();
        account.addProperty("customersId", server.nextId("accounts", "customersId"));
        account.addProperty("login", login);
        account.addProperty("password", password);
        account.addProperty("vendorsId", vendorId);
        account.addProperty("mainProfileId", profileId);
        account.addProperty("motvDeviceId", 0);
        account.addProperty("viewerId", server.nextId("accounts", "viewerId"));
        account.addProperty("active", false);
        account.add("tokens", new JsonArray());
        account.add("profiles", profiles);
        account.add("customer", customer);
        server.list("accounts").add(account);
        return account;
    }
}
