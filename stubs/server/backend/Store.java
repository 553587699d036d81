/*
 * Stand-in server for the app's backend, written from the client's calls (WebService and
 * WebServiceClient): the state, kept in memory, and the work of each call. Answers use the JSON
 * keys the client's response classes read and the UTC date format "dd-MM-yyyy HH:mm:ss".
 */
package backend;

import static backend.Json.bool;
import static backend.Json.date;
import static backend.Json.dbl;
import static backend.Json.empty;
import static backend.Json.integer;
import static backend.Json.lng;
import static backend.Json.str;

import backend.Backend.Call;
import backend.Backend.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users and tokens, occurrences, angels, chat, groups, wallet, medical data, preventive alarms and
 * Alfabee reports. Every method is called under the lock of this object.
 */
final class Store {

    /** Grant types of /User/Token: e-mail and password, facebook id, phone number. */
    static final int GRANT_EMAIL = 1;
    static final int GRANT_FACEBOOK = 2;
    static final int GRANT_PHONE = 3;
    /** The message the client matches to tell that the e-mail is taken. */
    static final String USER_EXISTS = "User already exists.";
    /** Credit of an invitation taken, in R$. */
    static final double INVITE_CREDIT = 1.0;
    /** Lifetime in minutes of an occurrence that gives none (the emergency shape). */
    static final int DEFAULT_DURATION = 240;
    /** How long a reported position counts for the security bar. */
    static final long NEAR_WINDOW = 30 * 60000L;
    /** Highest item of each category band (index = band / 1000), see OccurrenceType. */
    private static final int[] LAST_ITEM = {0, 6, 5, 9, 10, 6, 4, 0, 0, 1};

    /** A user and what hangs on the user alone. */
    static final class User {
        final long mId;
        final long mRegistered = System.currentTimeMillis();
        String mName, mEmail, mPhone, mPassword, mFacebookId, mCity, mPicture, mBirthDate;
        String mProfession, mInvitationCode, mCountry, mDeviceId;
        Boolean mVerified;
        int mGender, mRelationship = 1, mGrantType = GRANT_EMAIL;
        Integer mDeviceType, mAlfabeeBattery, mPhoneBattery;
        /** the Monitorbee service, which is signed up for outside this server: never on here */
        boolean mMonitorbee;
        Double mLatitude, mLongitude;
        long mPositionTime;
        JsonObject mMedical;
        JsonElement mContacts;
        final Set<Long> mAngels = new LinkedHashSet<>();
        final List<JsonObject> mWallet = new ArrayList<>();
        final List<JsonObject> mLost = new ArrayList<>();
        final List<JsonObject> mAlfabeeLog = new ArrayList<>();

        User(long id) {
            mId = id;
        }
    }

    /** An emergency or a beezer. */
    static final class Occurrence {
        final long mId, mOwner;
        final long mCreated = System.currentTimeMillis();
        int mItemId, mVisibility, mReinforcements;
        double mLatitude, mLongitude;
        long mExpires;
        boolean mAnonymous, mForOther, mDistrictNews, mFinished;
        String mDescription, mNewsTitle, mVoice;
        Long mGroupId;
        Integer mAuthority, mFinishReason;
        final List<String> mPhotos = new ArrayList<>();
        final Set<Long> mFollowers = new LinkedHashSet<>();
        final Set<Long> mSilenced = new HashSet<>();
        final Set<Long> mReported = new HashSet<>();
        final List<JsonObject> mComments = new ArrayList<>();
        final List<JsonObject> mEvaluations = new ArrayList<>();

        Occurrence(long id, long owner) {
            mId = id;
            mOwner = owner;
        }

        boolean done() {
            return mFinished || mExpires <= System.currentTimeMillis();
        }
    }

    /** Something a user did on an occurrence, shown to its owner and followers. */
    static final class Event {
        final Occurrence mOccurrence;
        final int mType;
        final long mActor;
        final long mDate = System.currentTimeMillis();
        final String mData;

        Event(Occurrence occurrence, int type, long actor, String data) {
            mOccurrence = occurrence;
            mType = type;
            mActor = actor;
            mData = data;
        }
    }

    /** A group; members by id with their join time (the owner is one). */
    static final class Group {
        final long mId, mOwner;
        final long mCreated = System.currentTimeMillis();
        String mName, mDescription, mPassword, mPhoto;
        int mCategory, mVisibility;
        double mLatitude, mLongitude;
        final Map<Long, Long> mMembers = new LinkedHashMap<>();

        Group(long id, long owner) {
            mId = id;
            mOwner = owner;
        }
    }

    /** A chat message. */
    static final class Chat {
        final long mFrom, mTo;
        final long mDate = System.currentTimeMillis();
        final String mText;

        Chat(long from, long to, String text) {
            mFrom = from;
            mTo = to;
            mText = text;
        }
    }

    /** A preventive-monitoring alarm: finished when disarmed or when its minutes run out. */
    static final class Alarm {
        final long mId, mUser, mCreated = System.currentTimeMillis();
        final int mExpiration;
        final Double mLatitude, mLongitude;
        Long mDisarmed;

        Alarm(long id, long user, int expiration, Double latitude, Double longitude) {
            mId = id;
            mUser = user;
            mExpiration = expiration;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        Long finished() {
            long end = mCreated + mExpiration * 60000L;
            return mDisarmed != null ? mDisarmed : end <= System.currentTimeMillis() ? end : null;
        }
    }

    /** An uploaded file. */
    static final class Media {
        final String mType;
        final byte[] mData;

        Media(String type, byte[] data) {
            mType = type;
            mData = data;
        }
    }

    final String mBaseUrl;
    final Map<String, Long> mTokens = new HashMap<>();
    final Map<String, Media> mMedia = new HashMap<>();
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<Long, Occurrence> mOccurrences = new LinkedHashMap<>();
    private final List<Event> mEvents = new ArrayList<>();
    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    private final List<Chat> mChats = new ArrayList<>();
    private final Map<Long, Alarm> mAlarms = new HashMap<>();
    private final List<JsonObject> mUserReports = new ArrayList<>();
    private final List<String> mRecoveries = new ArrayList<>();
    private long mSequence;
    private long mMediaSequence;

    Store(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    private long next() {
        return ++mSequence;
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }

    // ---- Lookups ----

    User byToken(String token) {
        Long id = mTokens.get(token);
        return id == null ? null : mUsers.get(id);
    }

    User byEmail(String email) {
        for (User u : mUsers.values()) {
            if (!empty(email) && email.equalsIgnoreCase(u.mEmail)) {
                return u;
            }
        }
        return null;
    }

    private User byFacebook(String facebookId) {
        for (User u : mUsers.values()) {
            if (!empty(facebookId) && facebookId.equals(u.mFacebookId)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : mUsers.values()) {
            if (!empty(phone) && phone.equals(u.mPhone)) {
                return u;
            }
        }
        return null;
    }

    private User user(Long id) throws Fail {
        User u = id == null ? null : mUsers.get(id);
        if (u == null) {
            throw new Fail(404, "No such user.");
        }
        return u;
    }

    /** Keeps the caller's last known position. */
    void seen(User u, double latitude, double longitude) {
        u.mLatitude = latitude;
        u.mLongitude = longitude;
        u.mPositionTime = System.currentTimeMillis();
    }

    /** The Geo-Position of the call, else the caller's last known position, else null. */
    private static double[] where(Call c) {
        if (c.mPosition != null) {
            return c.mPosition;
        }
        return c.mUser.mLatitude == null ? null : new double[]{c.mUser.mLatitude, c.mUser.mLongitude};
    }

    private static boolean friends(User a, User b) {
        return a.mAngels.contains(b.mId) || b.mAngels.contains(a.mId);
    }

    /** Decodes a "data:<type>;base64,..." upload, keeps it and returns its URL; other values are kept as given. */
    private String saveMedia(String value) throws Fail {
        if (value == null || !value.startsWith("data:")) {
            return value;
        }
        int comma = value.indexOf(',');
        String head = comma < 0 ? "" : value.substring(5, comma);
        if (!head.endsWith(";base64")) {
            throw new Fail(400, "Bad media.");
        }
        String type = head.substring(0, head.length() - 7);
        byte[] data = Base64.getMimeDecoder().decode(value.substring(comma + 1));
        String name = ++mMediaSequence + "." + type.substring(type.indexOf('/') + 1).replaceAll("[^A-Za-z0-9]", "");
        mMedia.put(name, new Media(type, data));
        return mBaseUrl + "media/" + name;
    }

    // ---- JSON of answers ----

    /** A WsUser; e-mail, phone and invitation code only for the user himself. */
    private JsonObject json(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", u.mId);
        o.addProperty("Name", u.mName);
        if (u == viewer) {
            o.addProperty("Email", u.mEmail);
            o.addProperty("PhoneNumber", u.mPhone);
            o.addProperty("InvitationCode", u.mInvitationCode);
        }
        o.addProperty("IsVerified", u.mVerified);
        o.addProperty("GenderType", u.mGender);
        o.addProperty("Location", u.mCity);
        o.addProperty("FacebookId", u.mFacebookId);
        o.addProperty("ProfilePic", u.mPicture);
        o.addProperty("RegisterDate", date(u.mRegistered));
        o.addProperty("BirthDate", u.mBirthDate);
        o.addProperty("Profession", u.mProfession);
        o.addProperty("RelationshipType", u.mRelationship);
        o.addProperty("GrantType", u.mGrantType);
        o.addProperty("UserCountry", u.mCountry);
        return o;
    }

    private JsonArray users(Iterable<Long> ids, User viewer) {
        JsonArray a = new JsonArray();
        for (Long id : ids) {
            User u = mUsers.get(id);
            if (u != null) {
                a.add(json(u, viewer));
            }
        }
        return a;
    }

    /** A GsonAuthenticate answer with a token of the user. */
    private JsonObject auth(User u, String token) {
        JsonObject user = json(u, u);
        user.addProperty("Password", u.mPassword);
        JsonObject t = new JsonObject();
        t.addProperty("Token", token);
        t.addProperty("token", token);
        JsonObject o = new JsonObject();
        o.add("User", user);
        o.add("Token", t);
        o.addProperty("GrantType", u.mGrantType);
        o.addProperty("FacebookId", u.mFacebookId);
        o.addProperty("MonitorbeeActivated", u.mMonitorbee);
        return o;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, u.mId);
        return token;
    }

    /** A WsOccurrence as the viewer sees it. */
    private JsonObject json(Occurrence oc, User viewer, double[] from) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", oc.mId);
        o.addProperty("CategoryId", oc.mItemId / 1000 * 1000);
        o.addProperty("ItemId", oc.mItemId);
        o.addProperty("Latitude", oc.mLatitude);
        o.addProperty("Longitude", oc.mLongitude);
        o.addProperty("OccurrenceDate", date(oc.mCreated));
        o.addProperty("ExpirationDate", date(oc.mExpires));
        User owner = mUsers.get(oc.mOwner);
        if (oc.mAnonymous && viewer.mId != oc.mOwner) {
            JsonObject nobody = new JsonObject();
            nobody.addProperty("Id", 0);
            nobody.addProperty("IsVerified", false);
            nobody.addProperty("GenderType", 0);
            o.add("Owner", nobody);
        } else {
            o.add("Owner", json(owner, viewer));
        }
        o.addProperty("IsAnonymous", oc.mAnonymous);
        o.addProperty("Description", oc.mDescription);
        JsonArray photos = new JsonArray();
        for (String url : oc.mPhotos) {
            photos.add(url);
        }
        o.add("Photos", photos);
        o.addProperty("VoiceMessage", oc.mVoice);
        o.add("FollowsActive", users(oc.mFollowers, viewer));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : oc.mComments) {
            comments.add(comment);
        }
        o.add("Comments", comments);
        o.addProperty("Reinforcements", oc.mReinforcements);
        o.addProperty("AuthorityAlerted", oc.mAuthority != null);
        o.addProperty("InOccurrence", viewer.mId == oc.mOwner || oc.mFollowers.contains(viewer.mId));
        o.addProperty("Finished", oc.done());
        o.addProperty("Silented", oc.mSilenced.contains(viewer.mId));
        o.addProperty("OccurrenceReported", oc.mReported.contains(viewer.mId));
        if (from != null) {
            o.addProperty("Distance", Json.distance(from[0], from[1], oc.mLatitude, oc.mLongitude));
        }
        o.addProperty("VisibilityType", oc.mVisibility);
        Group g = oc.mGroupId == null ? null : mGroups.get(oc.mGroupId);
        o.addProperty("GroupId", oc.mGroupId);
        o.addProperty("InGroup", g != null);
        if (g != null) {
            o.addProperty("GroupName", g.mName);
            o.addProperty("GroupPictureUrl", g.mPhoto);
            o.addProperty("GroupCategoryType", g.mCategory);
        }
        o.addProperty("IsDistrictNews", oc.mDistrictNews);
        o.addProperty("NewsTitle", oc.mNewsTitle);
        return o;
    }

    /** A WsGroup; the password is never sent (the client reads it as a number). */
    private JsonObject json(Group g, User viewer, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", g.mId);
        o.addProperty("OwnerId", g.mOwner);
        o.addProperty("Latitude", g.mLatitude);
        o.addProperty("Longitude", g.mLongitude);
        o.addProperty("Name", g.mName);
        o.addProperty("Description", g.mDescription);
        o.addProperty("CategoryType", g.mCategory);
        o.addProperty("VisibilityType", g.mVisibility);
        o.addProperty("Date", date(g.mCreated));
        o.addProperty("Photo", g.mPhoto);
        o.addProperty("Members", g.mMembers.size());
        o.add("Owner", json(mUsers.get(g.mOwner), viewer));
        if (full) {
            JsonArray members = new JsonArray();
            for (Map.Entry<Long, Long> m : g.mMembers.entrySet()) {
                JsonObject member = new JsonObject();
                member.addProperty("Date", date(m.getValue()));
                member.add("User", json(mUsers.get(m.getKey()), viewer));
                members.add(member);
            }
            o.add("MembersList", members);
        }
        return o;
    }

    private JsonObject json(Chat chat) {
        User from = mUsers.get(chat.mFrom);
        User to = mUsers.get(chat.mTo);
        JsonObject o = new JsonObject();
        o.addProperty("FromUserId", from.mId);
        o.addProperty("FromUserName", from.mName);
        o.addProperty("FromUserProfilePic", from.mPicture);
        o.addProperty("ToUserId", to.mId);
        o.addProperty("ToUserName", to.mName);
        o.addProperty("ToUserProfilePic", to.mPicture);
        o.addProperty("Message", chat.mText);
        o.addProperty("SendDate", date(chat.mDate));
        return o;
    }

    private static JsonObject json(Alarm a) {
        JsonObject o = new JsonObject();
        Long finished = a.finished();
        o.addProperty("Id", a.mId);
        o.addProperty("Expiration", a.mExpiration);
        o.addProperty("Latitude", a.mLatitude);
        o.addProperty("Longitude", a.mLongitude);
        o.addProperty("Finished", finished != null);
        o.addProperty("CreationDate", date(a.mCreated));
        o.addProperty("FinishedDate", finished == null ? null : date(finished));
        return o;
    }

    // ---- User ----

    private void apply(User u, JsonObject b) throws Fail {
        u.mName = or(str(b, "Name"), u.mName);
        u.mEmail = or(str(b, "Email"), u.mEmail);
        u.mPhone = or(str(b, "PhoneNumber"), u.mPhone);
        u.mPassword = or(str(b, "Password"), u.mPassword);
        u.mFacebookId = or(str(b, "FacebookId"), u.mFacebookId);
        u.mCity = or(str(b, "Location"), u.mCity);
        u.mBirthDate = or(str(b, "BirthDate"), u.mBirthDate);
        u.mPicture = or(saveMedia(str(b, "ProfilePic")), u.mPicture);
        u.mProfession = or(str(b, "Profession"), u.mProfession);
        u.mInvitationCode = or(str(b, "InvitationCode"), u.mInvitationCode);
        u.mCountry = or(str(b, "UserCountry"), u.mCountry);
        u.mDeviceId = or(str(b, "DeviceId"), u.mDeviceId);
        Boolean verified = bool(b, "IsVerified");
        u.mVerified = verified != null ? verified : u.mVerified;
        Integer v = integer(b, "GenderType");
        u.mGender = v != null ? v : u.mGender;
        v = integer(b, "RelationshipType");
        u.mRelationship = v != null ? v : u.mRelationship;
        v = integer(b, "DeviceType");
        u.mDeviceType = v != null ? v : u.mDeviceType;
    }

    /** POST /User/Register: a new account; a taken e-mail or facebook id is refused with 409. */
    JsonElement register(Call c) throws Fail {
        JsonObject b = c.mBody;
        String email = str(b, "Email");
        String facebookId = str(b, "FacebookId");
        if (empty(email) && empty(facebookId) && empty(str(b, "PhoneNumber"))) {
            throw new Fail(400, "An e-mail, facebook id or phone number is needed.");
        }
        if (byEmail(email) != null || byFacebook(facebookId) != null) {
            throw new Fail(409, USER_EXISTS);
        }
        User u = new User(next());
        apply(u, b);
        u.mGrantType = empty(facebookId) ? GRANT_EMAIL : GRANT_FACEBOOK;
        mUsers.put(u.mId, u);
        // The invitation code is the inviter's id in hex: the inviter is credited
        if (!empty(u.mInvitationCode)) {
            try {
                User inviter = mUsers.get(Long.parseLong(u.mInvitationCode.trim(), 16));
                if (inviter != null && inviter != u) {
                    inviter.mWallet.add(walletItem(INVITE_CREDIT, 1, u.mName));
                }
            } catch (NumberFormatException e) {
                // Not an invitation code of this server
            }
        }
        return auth(u, newToken(u));
    }

    private static JsonObject walletItem(double value, int type, String sonName) {
        JsonObject o = new JsonObject();
        o.addProperty("Value", value);
        o.addProperty("Type", type);
        o.addProperty("SonName", sonName);
        o.addProperty("RegisterDate", date(System.currentTimeMillis()));
        return o;
    }

    /** POST /User/Token: signs in by e-mail and password, facebook id or phone number. */
    JsonElement token(Call c) throws Fail {
        JsonObject b = c.mBody;
        Integer grant = integer(b, "GrantType");
        String password = str(b, "Password");
        User u;
        if (grant == null) {
            throw new Fail(400, "Unknown grant type.");
        } else if (grant == GRANT_EMAIL) {
            u = byEmail(str(b, "Email"));
            u = u != null && password != null && password.equalsIgnoreCase(u.mPassword) ? u : null;
        } else if (grant == GRANT_FACEBOOK) {
            u = byFacebook(str(b, "FacebookId"));
        } else if (grant == GRANT_PHONE) {
            u = byPhone(str(b, "PhoneNumber"));
            u = u != null && (password == null || password.equalsIgnoreCase(u.mPassword)) ? u : null;
        } else {
            throw new Fail(400, "Unknown grant type.");
        }
        if (u == null) {
            throw new Fail(401, "Invalid credentials.");
        }
        u.mGrantType = grant;
        u.mDeviceId = or(str(b, "DeviceId"), u.mDeviceId);
        return auth(u, newToken(u));
    }

    /** POST /User/Update: the caller's profile; answers it with the caller's token. */
    JsonElement update(Call c) throws Fail {
        User other = byEmail(str(c.mBody, "Email"));
        if (other != null && other != c.mUser) {
            throw new Fail(409, USER_EXISTS);
        }
        apply(c.mUser, c.mBody);
        return auth(c.mUser, c.mToken);
    }

    /** POST /User/RecoverPassword: records the request of a known e-mail (no mail goes out from here). */
    JsonElement recoverPassword(Call c) throws Fail {
        User u = byEmail(str(c.mBody, "Email"));
        if (u == null) {
            throw new Fail(409, "No such user.");
        }
        mRecoveries.add(u.mEmail);
        return null;
    }

    /** POST /User/Ping: keeps the caller's position and battery levels. */
    JsonElement ping(Call c) {
        JsonObject b = c.mBody;
        Double latitude = dbl(b, "Latitude");
        Double longitude = dbl(b, "Longitude");
        if (latitude != null && longitude != null) {
            seen(c.mUser, latitude, longitude);
        }
        Integer level = integer(b, "AlfabeeBatteryLevel");
        c.mUser.mAlfabeeBattery = level != null ? level : c.mUser.mAlfabeeBattery;
        level = integer(b, "CellphoneBatteryLevel");
        c.mUser.mPhoneBattery = level != null ? level : c.mUser.mPhoneBattery;
        return json(c.mUser, c.mUser);
    }

    /** GET /User?Id= */
    JsonElement getUser(Call c) throws Fail {
        return json(user(c.queryLong("Id")), c.mUser);
    }

    /** GET /User/SearchByName: other users whose name holds the text, the window [startIndex, endIndex). */
    JsonElement searchByName(Call c) {
        String name = or(c.query("name"), "").toLowerCase(Locale.getDefault());
        List<JsonElement> found = new ArrayList<>();
        for (User u : mUsers.values()) {
            if (u != c.mUser && u.mName != null && u.mName.toLowerCase(Locale.getDefault()).contains(name)) {
                found.add(json(u, c.mUser));
            }
        }
        int start = Math.max(0, Integer.parseInt(or(c.query("startIndex"), "0")));
        int end = Math.min(found.size(), Integer.parseInt(or(c.query("endIndex"), "" + found.size())));
        return Json.array(start < end ? found.subList(start, end) : Collections.<JsonElement>emptyList());
    }

    /** GET /User/GetByFacebookIdList: the users of the facebook ids (comma, semicolon or space separated). */
    JsonElement byFacebookIdList(Call c) {
        JsonArray a = new JsonArray();
        for (String id : or(c.query("facebookIdList"), "").split("[\\s,;\\[\\]\"]+")) {
            User u = byFacebook(id);
            if (u != null && u != c.mUser) {
                a.add(json(u, c.mUser));
            }
        }
        return a;
    }

    /** POST /UserReport/Report: keeps a report on another user. */
    JsonElement reportUser(Call c) throws Fail {
        User reported = user(lng(c.mBody, "ToUserId"));
        JsonObject report = c.mBody.deepCopy();
        report.addProperty("FromUserId", c.mUser.mId);
        report.addProperty("Date", date(System.currentTimeMillis()));
        mUserReports.add(report);
        return json(reported, c.mUser);
    }

    // ---- Occurrence ----

    private static void checkItem(Integer item) throws Fail {
        int band = item == null ? 0 : item / 1000;
        int n = item == null ? 0 : item % 1000;
        if (item == null || (item != 1999 && (band < 1 || band > 9 || n < 1 || n > LAST_ITEM[band]))) {
            throw new Fail(400, "Unknown item " + item + ".");
        }
    }

    /** Whether the user may see the occurrence, by its visibility. */
    private boolean visible(Occurrence o, User u) {
        if (o.mOwner == u.mId || o.mFollowers.contains(u.mId)) {
            return true;
        }
        User owner = mUsers.get(o.mOwner);
        switch (o.mVisibility) {
            case 2: // friends
                return friends(owner, u);
            case 3: // group
                Group g = o.mGroupId == null ? null : mGroups.get(o.mGroupId);
                return g != null && g.mMembers.containsKey(u.mId);
            case 4: // private: the owner's angels
                return owner.mAngels.contains(u.mId);
            case 5: // test
                return false;
            default:
                return true;
        }
    }

    private Occurrence occurrence(Call c, Long id) throws Fail {
        Occurrence o = id == null ? null : mOccurrences.get(id);
        if (o == null) {
            throw new Fail(404, "No such occurrence.");
        }
        if (!visible(o, c.mUser)) {
            throw new Fail(403, "Not allowed.");
        }
        return o;
    }

    private Occurrence occurrence(Call c) throws Fail {
        return occurrence(c, lng(c.mBody, "OccurrenceId"));
    }

    private Occurrence owned(Call c) throws Fail {
        Occurrence o = occurrence(c);
        if (o.mOwner != c.mUser.mId) {
            throw new Fail(403, "Only the owner may do this.");
        }
        return o;
    }

    private JsonObject json(Call c, Occurrence o) {
        return json(o, c.mUser, where(c));
    }

    private void event(Occurrence o, int type, User actor, String data) {
        mEvents.add(new Event(o, type, actor.mId, data));
    }

    private static void participate(Occurrence o, User u) {
        if (o.mOwner != u.mId) {
            o.mFollowers.add(u.mId);
        }
    }

    /** POST /Occurrence: an emergency (ForOtherUser) or a beezer (Duration, Photos, group...). */
    JsonElement createOccurrence(Call c) throws Fail {
        JsonObject b = c.mBody;
        boolean emergency = b.has("ForOtherUser");
        Integer item = integer(b, "ItemId");
        checkItem(item);
        Double latitude = dbl(b, "Latitude");
        Double longitude = dbl(b, "Longitude");
        double[] at = latitude != null && longitude != null ? new double[]{latitude, longitude} : where(c);
        if (at == null) {
            throw new Fail(400, "No position.");
        }
        if (emergency) {
            seen(c.mUser, at[0], at[1]);
        }
        Occurrence o = new Occurrence(next(), c.mUser.mId);
        o.mItemId = item;
        o.mLatitude = at[0];
        o.mLongitude = at[1];
        Integer visibility = integer(b, "Visibility");
        o.mVisibility = visibility != null ? visibility : 1;
        Integer duration = emergency ? null : integer(b, "Duration");
        o.mExpires = o.mCreated + (duration != null ? duration : DEFAULT_DURATION) * 60000L;
        o.mForOther = Boolean.TRUE.equals(bool(b, "ForOtherUser"));
        o.mDescription = str(b, "Description");
        o.mAnonymous = Boolean.TRUE.equals(bool(b, "IsAnonymous"));
        o.mDistrictNews = Boolean.TRUE.equals(bool(b, "IsDistrictNews"));
        o.mNewsTitle = str(b, "NewsTitle");
        o.mGroupId = lng(b, "GroupId");
        if (o.mGroupId != null) {
            Group g = group(o.mGroupId);
            if (!g.mMembers.containsKey(c.mUser.mId)) {
                throw new Fail(403, "Not a member of the group.");
            }
        }
        if (b.has("Photos") && b.get("Photos").isJsonArray()) {
            for (JsonElement photo : b.getAsJsonArray("Photos")) {
                o.mPhotos.add(saveMedia(photo.getAsString()));
            }
        }
        mOccurrences.put(o.mId, o);
        return json(c, o);
    }

    /** GET /Occurrence?Id= and /Occurrence/GetFullOccurrence?Id= */
    JsonElement getOccurrence(Call c) throws Fail {
        return json(c, occurrence(c, c.queryLong("Id")));
    }

    /** GET /Occurrence/GetOccurrences: the active occurrences the caller may see within maxDistance of the point. */
    JsonElement occurrences(Call c) throws Fail {
        Double latitude = c.queryDouble("latitude");
        Double longitude = c.queryDouble("longitude");
        double[] point = latitude != null && longitude != null ? new double[]{latitude, longitude} : where(c);
        double max = c.queryLong("maxDistance");
        List<Occurrence> found = new ArrayList<>();
        for (Occurrence o : mOccurrences.values()) {
            if (!o.done() && visible(o, c.mUser) && (point == null
                    || Json.distance(point[0], point[1], o.mLatitude, o.mLongitude) <= max)) {
                found.add(o);
            }
        }
        Collections.reverse(found);
        double[] from = c.mPosition != null ? c.mPosition : point;
        JsonArray a = new JsonArray();
        for (Occurrence o : found) {
            a.add(json(o, c.mUser, from));
        }
        return a;
    }

    /** GET /Occurrence/GetNotificationOccurrence: what others did on the caller's or followed occurrences. */
    JsonElement notifications(Call c) {
        long me = c.mUser.mId;
        JsonArray a = new JsonArray();
        for (int i = mEvents.size() - 1; i >= 0; i--) {
            Event e = mEvents.get(i);
            Occurrence o = e.mOccurrence;
            if (e.mActor == me || o.mSilenced.contains(me) || (o.mOwner != me && !o.mFollowers.contains(me))) {
                continue;
            }
            User actor = mUsers.get(e.mActor);
            boolean hidden = o.mAnonymous && e.mActor == o.mOwner;
            JsonObject n = new JsonObject();
            n.addProperty("OccurrenceId", o.mId);
            n.addProperty("NotificationDate", date(e.mDate));
            n.addProperty("Name", hidden ? null : actor.mName);
            n.addProperty("ProfilePic", hidden ? null : actor.mPicture);
            n.addProperty("Description", o.mDescription);
            n.addProperty("Latitude", o.mLatitude);
            n.addProperty("Longitude", o.mLongitude);
            n.addProperty("ItemId", o.mItemId);
            n.addProperty("NotificationType", e.mType);
            n.addProperty("Data", e.mData);
            a.add(n);
        }
        return a;
    }

    /** GET /Occurrence/GetActivityOccurrence: the caller's occurrences (1) and followed ones (2), finished too. */
    JsonElement activities(Call c) {
        long me = c.mUser.mId;
        List<Occurrence> all = new ArrayList<>(mOccurrences.values());
        Collections.reverse(all);
        JsonArray a = new JsonArray();
        for (Occurrence o : all) {
            if (o.mOwner != me && !o.mFollowers.contains(me)) {
                continue;
            }
            User owner = mUsers.get(o.mOwner);
            boolean hidden = o.mAnonymous && o.mOwner != me;
            JsonObject j = new JsonObject();
            j.addProperty("Id", o.mId);
            j.addProperty("ActivityType", o.mOwner == me ? 1 : 2);
            j.addProperty("ExpirationDate", date(o.mExpires));
            j.addProperty("OccurrenceDate", date(o.mCreated));
            j.addProperty("Name", hidden ? null : owner.mName);
            j.addProperty("ProfilePic", hidden ? null : owner.mPicture);
            j.addProperty("Description", o.mDescription);
            j.addProperty("Latitude", o.mLatitude);
            j.addProperty("Longitude", o.mLongitude);
            j.addProperty("ItemId", o.mItemId);
            j.addProperty("Finished", o.done());
            j.addProperty("IsAnonymous", o.mAnonymous);
            a.add(j);
        }
        return a;
    }

    /** POST /Occurrence/Description (owner) */
    JsonElement description(Call c) throws Fail {
        Occurrence o = owned(c);
        o.mDescription = str(c.mBody, "Description");
        return json(c, o);
    }

    /** POST /Occurrence/Item (owner): changes the type. */
    JsonElement item(Call c) throws Fail {
        Occurrence o = owned(c);
        Integer item = integer(c.mBody, "ItemId");
        checkItem(item);
        o.mItemId = item;
        return json(c, o);
    }

    /** POST /Occurrence/OccorrenciaMidia: a voice message (1) or a photo (2), served back from /media. */
    JsonElement media(Call c) throws Fail {
        Occurrence o = occurrence(c);
        Integer type = integer(c.mBody, "MediaType");
        String media = str(c.mBody, "Media");
        if (type == null || (type != 1 && type != 2) || media == null || !media.startsWith("data:")) {
            throw new Fail(400, "Bad media.");
        }
        String url = saveMedia(media);
        if (type == 1) {
            o.mVoice = url;
        } else {
            o.mPhotos.add(url);
            event(o, 5, c.mUser, url);
        }
        participate(o, c.mUser);
        return json(c, o);
    }

    /** POST /Occurrence/AuthorityAlert: Authority is the occurrence type code that names the authority. */
    JsonElement authorityAlert(Call c) throws Fail {
        Occurrence o = occurrence(c);
        Integer authority = integer(c.mBody, "Authority");
        o.mAuthority = authority != null ? authority : o.mItemId;
        event(o, 4, c.mUser, null);
        return json(c, o);
    }

    /** POST /Occurrence/Increase: reinforces it. */
    JsonElement increase(Call c) throws Fail {
        Occurrence o = occurrence(c);
        o.mReinforcements++;
        event(o, 2, c.mUser, null);
        participate(o, c.mUser);
        return json(c, o);
    }

    /** POST /Occurrence/Finish (owner); 304 when already finished. */
    JsonElement finish(Call c) throws Fail {
        Occurrence o = owned(c);
        if (o.mFinished) {
            throw new Fail(304, "Already finished.");
        }
        o.mFinished = true;
        o.mFinishReason = integer(c.mBody, "FinishReason");
        JsonObject answer = Json.occurrenceId(o.mId);
        answer.addProperty("FinishReason", o.mFinishReason);
        return answer;
    }

    /** POST /Occurrence/Silent: no more notifications of it for the caller. */
    JsonElement silent(Call c) throws Fail {
        Occurrence o = occurrence(c);
        o.mSilenced.add(c.mUser.mId);
        return Json.occurrenceId(o.mId);
    }

    /** POST /Occurrence/Follow; 304 when the caller is already in it. */
    JsonElement follow(Call c) throws Fail {
        Occurrence o = occurrence(c);
        if (o.mOwner == c.mUser.mId || !o.mFollowers.add(c.mUser.mId)) {
            throw new Fail(304, "Already following.");
        }
        event(o, 1, c.mUser, null);
        return Json.occurrenceId(o.mId);
    }

    /** POST /Occurrence/UnFollow; 304 when the caller was not following. */
    JsonElement unfollow(Call c) throws Fail {
        Occurrence o = occurrence(c);
        if (!o.mFollowers.remove(c.mUser.mId)) {
            throw new Fail(304, "Not following.");
        }
        return Json.occurrenceId(o.mId);
    }

    /** POST /Occurrence/Comment: answers the WsComment. */
    JsonElement comment(Call c) throws Fail {
        Occurrence o = occurrence(c);
        String text = str(c.mBody, "Comment");
        JsonObject comment = new JsonObject();
        comment.addProperty("OccurrenceId", o.mId);
        comment.addProperty("Comment", text);
        comment.addProperty("CommentDate", date(System.currentTimeMillis()));
        comment.add("User", json(c.mUser, null));
        o.mComments.add(comment);
        participate(o, c.mUser);
        event(o, 3, c.mUser, text);
        return comment;
    }

    /** POST /OccurrenceReport/Report: the caller's evaluation (like, unlike, not participated, liked users). */
    JsonElement evaluate(Call c) throws Fail {
        Occurrence o = occurrence(c);
        JsonObject evaluation = c.mBody.deepCopy();
        evaluation.addProperty("UserId", c.mUser.mId);
        o.mEvaluations.add(evaluation);
        o.mReported.add(c.mUser.mId);
        return json(c, o);
    }

    // ---- Angel and chat ----

    /** POST /UserAngel/Register */
    JsonElement angelRegister(Call c) throws Fail {
        User angel = user(lng(c.mBody, "UserId"));
        if (angel == c.mUser) {
            throw new Fail(400, "One is not one's own angel.");
        }
        c.mUser.mAngels.add(angel.mId);
        return json(angel, c.mUser);
    }

    /** POST /UserAngel/Remove */
    JsonElement angelRemove(Call c) throws Fail {
        User angel = user(lng(c.mBody, "UserId"));
        c.mUser.mAngels.remove(angel.mId);
        return json(angel, c.mUser);
    }

    /** GET /UserAngel/List */
    JsonElement angels(Call c) {
        return users(c.mUser.mAngels, c.mUser);
    }

    /** POST /UserChat/SendMessage: answers the recipient. */
    JsonElement sendMessage(Call c) throws Fail {
        User to = user(lng(c.mBody, "ToUserId"));
        mChats.add(new Chat(c.mUser.mId, to.mId, str(c.mBody, "Message")));
        return json(to, c.mUser);
    }

    /** GET /UserChat/GetMessages?userId=: the conversation with that user, both ways. */
    JsonElement messages(Call c) throws Fail {
        long me = c.mUser.mId;
        long other = c.queryLong("userId");
        JsonArray a = new JsonArray();
        for (Chat chat : mChats) {
            if ((chat.mFrom == me && chat.mTo == other) || (chat.mFrom == other && chat.mTo == me)) {
                a.add(json(chat));
            }
        }
        return a;
    }

    /** GET /UserChat/GetLastMessages: the latest message with each partner, newest first. */
    JsonElement lastMessages(Call c) {
        long me = c.mUser.mId;
        Map<Long, Chat> last = new LinkedHashMap<>();
        for (Chat chat : mChats) {
            if (chat.mFrom == me || chat.mTo == me) {
                long partner = chat.mFrom == me ? chat.mTo : chat.mFrom;
                last.remove(partner);
                last.put(partner, chat);
            }
        }
        List<Chat> chats = new ArrayList<>(last.values());
        Collections.reverse(chats);
        JsonArray a = new JsonArray();
        for (Chat chat : chats) {
            a.add(json(chat));
        }
        return a;
    }

    // ---- Group ----

    private Group group(Long id) throws Fail {
        Group g = id == null ? null : mGroups.get(id);
        if (g == null) {
            throw new Fail(404, "No such group.");
        }
        return g;
    }

    private Group ownedGroup(Call c, Long id) throws Fail {
        Group g = group(id);
        if (g.mOwner != c.mUser.mId) {
            throw new Fail(403, "Only the owner may do this.");
        }
        return g;
    }

    /** GET /OccurrenceGroup/List: the groups the caller is in. */
    JsonElement groups(Call c) {
        JsonArray a = new JsonArray();
        for (Group g : mGroups.values()) {
            if (g.mMembers.containsKey(c.mUser.mId)) {
                a.add(json(g, c.mUser, false));
            }
        }
        return a;
    }

    /** GET /OccurrenceGroup/GetFull?occurrenceGroupId= */
    JsonElement groupFull(Call c) throws Fail {
        return json(group(c.queryLong("occurrenceGroupId")), c.mUser, true);
    }

    /** GET /OccurrenceGroup/Search: by name or description, within maxDistance of the point when given. */
    JsonElement groupSearch(Call c) {
        String query = c.query("query");
        query = query == null ? null : query.toLowerCase(Locale.getDefault());
        Double latitude = c.queryDouble("latitude");
        Double longitude = c.queryDouble("longitude");
        Double max = c.queryDouble("maxDistance");
        JsonArray a = new JsonArray();
        for (Group g : mGroups.values()) {
            String text = (g.mName + " " + g.mDescription).toLowerCase(Locale.getDefault());
            if ((query == null || text.contains(query))
                    && (g.mVisibility != 3 || g.mMembers.containsKey(c.mUser.mId) || friends(mUsers.get(g.mOwner), c.mUser))
                    && (latitude == null || longitude == null || max == null
                    || Json.distance(latitude, longitude, g.mLatitude, g.mLongitude) <= max)) {
                a.add(json(g, c.mUser, false));
            }
        }
        return a;
    }

    /** POST /OccurrenceGroup/Join: a private group wants its password, a friends-only one a friend of the owner. */
    JsonElement groupJoin(Call c) throws Fail {
        Group g = group(lng(c.mBody, "OccurrenceGroupId"));
        if (!g.mMembers.containsKey(c.mUser.mId)) {
            String password = str(c.mBody, "Password");
            if (g.mVisibility == 1 && (g.mPassword == null || !g.mPassword.equalsIgnoreCase(password))) {
                throw new Fail(403, "Wrong password.");
            }
            if (g.mVisibility == 3 && !friends(mUsers.get(g.mOwner), c.mUser)) {
                throw new Fail(403, "Only friends of the owner may join.");
            }
            g.mMembers.put(c.mUser.mId, System.currentTimeMillis());
        }
        return json(g, c.mUser, true);
    }

    /** POST /OccurrenceGroup/Leave: the owner deletes the group instead. */
    JsonElement groupLeave(Call c) throws Fail {
        Group g = group(lng(c.mBody, "OccurrenceGroupId"));
        if (g.mOwner == c.mUser.mId) {
            throw new Fail(403, "The owner deletes the group.");
        }
        g.mMembers.remove(c.mUser.mId);
        return json(g, c.mUser, false);
    }

    /** POST /OccurrenceGroup/Kick (owner) */
    JsonElement groupKick(Call c) throws Fail {
        Group g = ownedGroup(c, lng(c.mBody, "OccurrenceGroupId"));
        User kicked = user(lng(c.mBody, "UserId"));
        if (kicked.mId == g.mOwner) {
            throw new Fail(400, "The owner cannot be kicked.");
        }
        g.mMembers.remove(kicked.mId);
        return json(g, c.mUser, true);
    }

    private void apply(Call c, Group g) throws Fail {
        JsonObject b = c.mBody;
        g.mName = or(str(b, "Name"), g.mName);
        g.mDescription = or(str(b, "Description"), g.mDescription);
        Integer v = integer(b, "CategoryType");
        g.mCategory = v != null ? v : g.mCategory;
        v = integer(b, "VisibilityType");
        g.mVisibility = v != null ? v : g.mVisibility;
        Double latitude = dbl(b, "Latitude");
        Double longitude = dbl(b, "Longitude");
        double[] at = latitude != null && longitude != null ? new double[]{latitude, longitude} : c.mPosition;
        if (at != null) {
            g.mLatitude = at[0];
            g.mLongitude = at[1];
        }
        g.mPassword = g.mVisibility != 1 ? null : or(str(b, "Password"), g.mPassword);
        g.mPhoto = or(saveMedia(str(b, "Photo")), g.mPhoto);
    }

    /** POST /OccurrenceGroup/Register: a new group, owned by the caller, who is its first member. */
    JsonElement groupCreate(Call c) throws Fail {
        JsonObject b = c.mBody;
        if (empty(str(b, "Name")) || (c.mPosition == null && (dbl(b, "Latitude") == null || dbl(b, "Longitude") == null))) {
            throw new Fail(400, "A group needs a name and a position.");
        }
        Group g = new Group(next(), c.mUser.mId);
        g.mCategory = 1;
        g.mVisibility = 2;
        apply(c, g);
        g.mMembers.put(c.mUser.mId, g.mCreated);
        mGroups.put(g.mId, g);
        return json(g, c.mUser, true);
    }

    /** POST /OccurrenceGroup/Edit (owner): a missing photo keeps the old one. */
    JsonElement groupEdit(Call c) throws Fail {
        Group g = ownedGroup(c, lng(c.mBody, "Id"));
        apply(c, g);
        return json(g, c.mUser, true);
    }

    /** POST /OccurrenceGroup/DeleteGroup (owner) */
    JsonElement groupDelete(Call c) throws Fail {
        Group g = ownedGroup(c, lng(c.mBody, "OccurrenceGroupId"));
        mGroups.remove(g.mId);
        return json(g, c.mUser, false);
    }

    // ---- Wallet, medical, monitoring ----

    /** GET /UserWallet/GetList */
    JsonElement walletItems(Call c) {
        List<JsonObject> items = new ArrayList<>(c.mUser.mWallet);
        Collections.reverse(items);
        return Json.array(items);
    }

    /** GET /UserWallet/Get: the balance, credits less debits (type 4). */
    JsonElement walletBalance(Call c) {
        double balance = 0;
        for (JsonObject item : c.mUser.mWallet) {
            balance += (integer(item, "Type") == 4 ? -1 : 1) * dbl(item, "Value");
        }
        return new JsonPrimitive(balance);
    }

    /** POST /UserMedicalInfo/Post: saves the caller's record and answers it with its Id. */
    JsonElement saveMedical(Call c) {
        JsonObject record = c.mBody.deepCopy();
        record.addProperty("Id", c.mUser.mMedical != null ? integer(c.mUser.mMedical, "Id") : (int) next());
        c.mUser.mMedical = record;
        return record;
    }

    /** GET /UserMedicalInfo/Get; an empty record while none was saved. */
    JsonElement medical(Call c) {
        return c.mUser.mMedical != null ? c.mUser.mMedical : new JsonObject();
    }

    /** GET /SecurityBar/GetCount: other users whose recent position is within maxDistance of the caller. */
    JsonElement nearCount(Call c) throws Fail {
        double[] at = where(c);
        double max = c.queryLong("maxDistance");
        long since = System.currentTimeMillis() - NEAR_WINDOW;
        int count = 0;
        for (User u : mUsers.values()) {
            if (at != null && u != c.mUser && u.mLatitude != null && u.mPositionTime >= since
                    && Json.distance(at[0], at[1], u.mLatitude, u.mLongitude) <= max) {
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    private Alarm alarm(Call c, Long id) throws Fail {
        Alarm a = id == null ? null : mAlarms.get(id);
        if (a == null || a.mUser != c.mUser.mId) {
            throw new Fail(404, "No such alarm.");
        }
        return a;
    }

    /** GET /PreventiveMonitoring/Get?id= */
    JsonElement preventive(Call c) throws Fail {
        return json(alarm(c, c.queryLong("id")));
    }

    /** POST /PreventiveMonitoring/Alarm: arms a timer of Expiration minutes at the caller's position. */
    JsonElement preventiveAlarm(Call c) throws Fail {
        Integer expiration = integer(c.mBody, "Expiration");
        if (expiration == null || expiration <= 0) {
            throw new Fail(400, "Bad expiration.");
        }
        double[] at = where(c);
        Alarm a = new Alarm(next(), c.mUser.mId, expiration, at == null ? null : at[0], at == null ? null : at[1]);
        mAlarms.put(a.mId, a);
        return json(a);
    }

    /** POST /PreventiveMonitoring/Disarm */
    JsonElement preventiveDisarm(Call c) throws Fail {
        Alarm a = alarm(c, lng(c.mBody, "Id"));
        if (a.finished() == null) {
            a.mDisarmed = System.currentTimeMillis();
        }
        return json(a);
    }

    // ---- Alfabee and contacts ----

    /** Logs an Alfabee event and, for a lost link, adds its position to the current lost episode. */
    private void alfabee(Call c, String event, boolean lost) {
        double[] at = where(c);
        JsonObject o = new JsonObject();
        o.addProperty("Latitude", at == null ? null : at[0]);
        o.addProperty("Longitude", at == null ? null : at[1]);
        o.addProperty("CreationDate", date(System.currentTimeMillis()));
        JsonObject log = o.deepCopy();
        log.addProperty("Event", event);
        c.mUser.mAlfabeeLog.add(log);
        if (lost && at != null) {
            c.mUser.mLost.add(o);
        }
    }

    /** POST /User/LostAlfabeeConnection */
    JsonElement alfabeeLost(Call c) {
        alfabee(c, "Lost", true);
        return json(c.mUser, c.mUser);
    }

    /** GET /User/GetLostAlfabeeConnection: the positions of the current lost episode. */
    JsonElement alfabeeLostList(Call c) {
        return Json.array(c.mUser.mLost);
    }

    /** POST /Alfabee/Connected: ends the lost episode. */
    JsonElement alfabeeConnected(Call c) {
        alfabee(c, "Connected", false);
        c.mUser.mLost.clear();
        return null;
    }

    /** POST /Alfabee/Disconnected: the user unpaired it. */
    JsonElement alfabeeDisconnected(Call c) {
        alfabee(c, "Disconnected", false);
        return null;
    }

    /** POST /Alfabee/Broke: the link was lost and not recovered. */
    JsonElement alfabeeBroke(Call c) {
        alfabee(c, "Broke", true);
        return null;
    }

    /** POST /UserAgendaContactController/SaveContacts: keeps the caller's contact list. */
    JsonElement saveContacts(Call c) throws Fail {
        if (!c.mRaw.isJsonArray()) {
            throw new Fail(400, "A list of contacts is needed.");
        }
        c.mUser.mContacts = c.mRaw;
        return null;
    }
}
