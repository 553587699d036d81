/*
 * Stand-in server for the app's backend, written from the client's calls (WebService and
 * WebServiceClient): JSON and value helpers shared by the routing and the state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the keys of the client's request bodies and writes the values its answers carry.
 */
final class Json {

    /** Date pattern of every date the client parses, in UTC. */
    static final String DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";

    private Json() {
    }

    private static JsonElement get(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** The string at key, or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsString();
    }

    /** The long at key, or null. */
    static Long lng(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsLong();
    }

    /** The int at key, or null. */
    static Integer integer(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsInt();
    }

    /** The double at key, or null. */
    static Double dbl(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsDouble();
    }

    /** The boolean at key, or null. */
    static Boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.getAsBoolean();
    }

    /** Whether the string is null or empty. */
    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Formats a time as the client's UTC date string, e.g. "25-12-2016 14:30:00". */
    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Distance in metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A JSON array of the elements. */
    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The answer {"OccurrenceId": id} of Follow, UnFollow, Silent (and Finish with its reason). */
    static JsonObject occurrenceId(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("OccurrenceId", id);
        return o;
    }
}
