/*
 * Stand-in server for the app's backend, written from the client's calls (WebService and
 * WebServiceClient): the HTTP side. It listens on 127.0.0.1, answers every method of WebService
 * under /api, checks the "Authorization: Basic token=..." header (401 for an unknown token, which
 * the client maps to INVALID_TOKEN), and serves the uploaded media under /media. The app is pointed
 * at it by the system property nearbee.api.url = getBaseUrl().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The replacement web service: start it with {@link #start(int)}, point the app at
 * {@link #getBaseUrl()} and {@link #stop()} it when done.
 */
public final class Backend {

    private static final String TAG = "Backend";
    private static final Logger LOG = Logger.getLogger(TAG);
    /** Writes the answers; null values are left out, as the client's own Gson would. */
    private static final Gson GSON = new Gson();

    /** Calls whose Geo-Position is a chosen place (map centre, beezer or group spot), not the caller's. */
    private static final Set<String> CHOSEN_POSITION = new HashSet<>(Arrays.asList(
            "get /occurrence/getoccurrences", "post /occurrence",
            "post /occurrencegroup/register", "post /occurrencegroup/edit"));

    /** One answer of the web service. */
    interface Route {
        JsonElement handle(Call call) throws Fail;
    }

    /** A refused call: the HTTP status and the message put in the {"Message": ...} body. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int mStatus;

        Fail(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    /** One request: the caller (null on the calls sent without a token), body, query and position. */
    static final class Call {
        final Store.User mUser;
        final String mToken;
        final JsonElement mRaw;
        final JsonObject mBody;
        final Map<String, String> mQuery;
        final double[] mPosition;

        Call(Store.User user, String token, JsonElement raw, Map<String, String> query, double[] position) {
            mUser = user;
            mToken = token;
            mRaw = raw;
            mBody = raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
            mQuery = query;
            mPosition = position;
        }

        /** The query value, names matched case-insensitively, or null. */
        String query(String name) {
            String v = mQuery.get(name.toLowerCase(Locale.US));
            return v == null || v.isEmpty() ? null : v;
        }

        /** The query value as a double, or null. */
        Double queryDouble(String name) {
            String v = query(name);
            return v == null ? null : Double.valueOf(v);
        }

        /** The query value as a long; a missing one is refused with 400. */
        long queryLong(String name) throws Fail {
            String v = query(name);
            if (v == null) {
                throw new Fail(400, "Missing " + name + ".");
            }
            return Long.parseLong(v);
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Set<String> mOpen = new HashSet<>();

    private Backend(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mStore = new Store("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
        Store s = mStore;
        // User
        open("POST /User/Register", s::register);
        open("POST /User/Token", s::token);
        open("POST /User/RecoverPassword", s::recoverPassword);
        route("POST /User/Update", s::update);
        route("POST /User/Ping", s::ping);
        route("GET /User", s::getUser);
        route("GET /User/SearchByName", s::searchByName);
        route("GET /User/GetByFacebookIdList", s::byFacebookIdList);
        route("POST /UserReport/Report", s::reportUser);
        // Occurrence
        route("POST /Occurrence", s::createOccurrence);
        route("GET /Occurrence", s::getOccurrence);
        route("GET /Occurrence/GetFullOccurrence", s::getOccurrence);
        route("GET /Occurrence/GetOccurrences", s::occurrences);
        route("GET /Occurrence/GetNotificationOccurrence", s::notifications);
        route("GET /Occurrence/GetActivityOccurrence", s::activities);
        route("POST /Occurrence/Description", s::description);
        route("POST /Occurrence/Item", s::item);
        route("POST /Occurrence/OccorrenciaMidia", s::media);
        route("POST /Occurrence/AuthorityAlert", s::authorityAlert);
        route("POST /Occurrence/Increase", s::increase);
        route("POST /Occurrence/Finish", s::finish);
        route("POST /Occurrence/Silent", s::silent);
        route("POST /Occurrence/Follow", s::follow);
        route("POST /Occurrence/UnFollow", s::unfollow);
        route("POST /Occurrence/Comment", s::comment);
        route("POST /OccurrenceReport/Report", s::evaluate);
        // Angel and chat
        route("POST /UserAngel/Register", s::angelRegister);
        route("POST /UserAngel/Remove", s::angelRemove);
        route("GET /UserAngel/List", s::angels);
        route("POST /UserChat/SendMessage", s::sendMessage);
        route("GET /UserChat/GetMessages", s::messages);
        route("GET /UserChat/GetLastMessages", s::lastMessages);
        // Group
        route("GET /OccurrenceGroup/List", s::groups);
        route("GET /OccurrenceGroup/GetFull", s::groupFull);
        route("GET /OccurrenceGroup/Search", s::groupSearch);
        route("POST /OccurrenceGroup/Join", s::groupJoin);
        route("POST /OccurrenceGroup/Leave", s::groupLeave);
        route("POST /OccurrenceGroup/Kick", s::groupKick);
        route("POST /OccurrenceGroup/Register", s::groupCreate);
        route("POST /OccurrenceGroup/Edit", s::groupEdit);
        route("POST /OccurrenceGroup/DeleteGroup", s::groupDelete);
        // Wallet, medical, monitoring, Alfabee, contacts
        route("GET /UserWallet/GetList", s::walletItems);
        route("GET /UserWallet/Get", s::walletBalance);
        route("POST /UserMedicalInfo/Post", s::saveMedical);
        route("GET /UserMedicalInfo/Get", s::medical);
        route("GET /SecurityBar/GetCount", s::nearCount);
        route("GET /PreventiveMonitoring/Get", s::preventive);
        route("POST /PreventiveMonitoring/Alarm", s::preventiveAlarm);
        route("POST /PreventiveMonitoring/Disarm", s::preventiveDisarm);
        route("POST /User/LostAlfabeeConnection", s::alfabeeLost);
        route("GET /User/GetLostAlfabeeConnection", s::alfabeeLostList);
        route("POST /Alfabee/Connected", s::alfabeeConnected);
        route("POST /Alfabee/Disconnected", s::alfabeeDisconnected);
        route("POST /Alfabee/Broke", s::alfabeeBroke);
        route("POST /UserAgendaContactController/SaveContacts", s::saveContacts);

        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    private void route(String key, Route route) {
        mRoutes.put(key.toLowerCase(Locale.US), route);
    }

    private void open(String key, Route route) {
        route(key, route);
        mOpen.add(key.toLowerCase(Locale.US));
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the running server
     * @throws IOException when the port cannot be bound
     */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.mServer.start();
        LOG.info("Listening on " + backend.getBaseUrl());
        return backend;
    }

    /**
     * @return the base URL, e.g. "http://127.0.0.1:8080/" (the app appends "api/")
     */
    public String getBaseUrl() {
        return mStore.mBaseUrl;
    }

    /**
     * @return the port it listens on
     */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Stops listening and drops the workers.
     */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Forgets every token it has handed out, as when they expire: the next call with one is
     * answered 401 and the app signs in again.
     */
    public void expireTokens() {
        synchronized (mStore) {
            mStore.mTokens.clear();
        }
    }

    /**
     * What it keeps of a user that no answer shows, for checks from outside: the push registration
     * id ("DeviceId"), the last position ("Latitude", "Longitude") and the battery levels
     * ("AlfabeeBatteryLevel", "CellphoneBatteryLevel") and the Alfabee events reported ("AlfabeeLog",
     * each with its "Event", "Latitude" and "Longitude").
     *
     * @param email the user's e-mail
     * @return those values, or null for an unknown e-mail
     */
    public JsonObject getUserState(String email) {
        synchronized (mStore) {
            Store.User u = mStore.byEmail(email);
            if (u == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("DeviceId", u.mDeviceId);
            o.addProperty("Latitude", u.mLatitude);
            o.addProperty("Longitude", u.mLongitude);
            o.addProperty("AlfabeeBatteryLevel", u.mAlfabeeBattery);
            o.addProperty("CellphoneBatteryLevel", u.mPhoneBattery);
            o.add("AlfabeeLog", Json.array(u.mAlfabeeLog).deepCopy());
            return o;
        }
    }

    /**
     * Runs the server alone.
     *
     * @param args the port (default 8080)
     * @throws IOException when the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("NearBee stand-in backend at " + backend.getBaseUrl()
                + " (run the app with -Dnearbee.api.url=" + backend.getBaseUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = read(exchange.getRequestBody());
            if (path.startsWith("/media/") && "GET".equals(method)) {
                Store.Media media;
                synchronized (mStore) {
                    media = mStore.mMedia.get(path.substring(7));
                }
                if (media == null) {
                    throw new Fail(404, "No such media.");
                }
                exchange.getResponseHeaders().set("Content-Type", media.mType);
                send(exchange, 200, media.mData);
                return;
            }
            String key = (method + " " + path.replaceFirst("^/api(?=/)", "").replaceAll("/+$", ""))
                    .toLowerCase(Locale.US);
            Route route = path.startsWith("/api/") ? mRoutes.get(key) : null;
            if (route == null) {
                throw new Fail(404, "No such method.");
            }
            JsonElement raw = body.length == 0 ? JsonNull.INSTANCE
                    : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (raw == null) {
                raw = JsonNull.INSTANCE;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            double[] position = position(exchange.getRequestHeaders().getFirst("Geo-Position"));
            JsonElement result;
            synchronized (mStore) {
                Store.User user = null;
                String token = null;
                if (!mOpen.contains(key)) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    token = auth != null && auth.startsWith("Basic token=") ? auth.substring(12) : null;
                    user = token == null ? null : mStore.byToken(token);
                    if (user == null) {
                        throw new Fail(401, "Invalid token.");
                    }
                    if (position != null && !CHOSEN_POSITION.contains(key)) {
                        mStore.seen(user, position[0], position[1]);
                    }
                }
                result = route.handle(new Call(user, token, raw, query, position));
            }
            if (result == null) {
                send(exchange, 204, null);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                send(exchange, 200, GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            fail(exchange, f.mStatus, f.getMessage());
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException
                | UnsupportedOperationException | ClassCastException e) {
            fail(exchange, 400, "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, method + " " + path, e);
            fail(exchange, 500, "Server error.");
        }
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        if (status == 304) {
            send(exchange, 304, null);
            return;
        }
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data == null ? -1 : data.length);
        if (data != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8").toLowerCase(Locale.US), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    /** Reads "lat;lng" of the Geo-Position header, or null. */
    private static double[] position(String header) {
        if (header == null) {
            return null;
        }
        String[] parts = header.split(";");
        try {
            return parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
