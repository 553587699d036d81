/*
 * Wraps the Retrofit-generated WebService interface in one blocking method per server operation.
 * Each method formats its inputs, calls exactly one WebService method and turns every failure into
 * a WebServiceException carrying an operation-specific error code. The constructor builds the
 * RestAdapter once, and mService and mLabel are the only state the methods share. Most calls after
 * login send the optional position as a "lat;lon" string and the session token as "Basic token=…",
 * with any request body serialized by a Gson* helper into UTF-8 JSON. Most map HTTP 401 to
 * INVALID_TOKEN, while a few boolean methods read the raw status and treat 409 or 304 as answers
 * rather than failures.
 */
package br.com.fenlerel.nearbee.data.api;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.DeviceType;
import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;
import br.com.fenlerel.nearbee.data.model.enums.FinishReason;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate;
import br.com.fenlerel.nearbee.data.model.gson.GsonBeezerCreate;
import br.com.fenlerel.nearbee.data.model.gson.GsonGroupCreate;
import br.com.fenlerel.nearbee.data.model.gson.GsonGroupJoin;
import br.com.fenlerel.nearbee.data.model.gson.GsonGroupKick;
import br.com.fenlerel.nearbee.data.model.gson.GsonGroupSimpleId;
import br.com.fenlerel.nearbee.data.model.gson.GsonMonitorbeeAlarm;
import br.com.fenlerel.nearbee.data.model.gson.GsonMonitorbeeSimpleId;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceAuthority;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceComment;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceCreate;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceDescription;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceEvaluate;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceFinish;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceItemId;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceMedia;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceSimpleId;
import br.com.fenlerel.nearbee.data.model.gson.GsonRecovery;
import br.com.fenlerel.nearbee.data.model.gson.GsonRegister;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserChat;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserMedicalInfo;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserPing;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserReport;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserSimpleId;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsComment;
import br.com.fenlerel.nearbee.data.model.response.WsContact;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.mechanism.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpStatus;

import java.util.Date;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Web service client to consume the nearbee services
 *
 */
public class WebServiceClient {

    /**
     * Log tag for every Log.e call in this class, both the debug-only argument dumps and the error
     * lines written before an exception is thrown.
     */
    private static final String TAG = "WebServiceClient";

    /**
     * Created once in the constructor and never replaced, so every method can use it without a
     * null check. Each public method here is a thin wrapper around exactly one of its calls, and
     * the synchronous return types mean the calling thread waits for the reply.
     */
    private WebService mService;
    /**
     * Assigned "1" in the constructor and never changed afterwards; it is passed as the first
     * argument of every WebService call, so changing it here changes what every request sends.
     */
    private String mLabel;

    /**
     * Everything is built eagerly: endpoint, mLabel, adapter and mService, in that order, because
     * the adapter needs the endpoint and mService needs the adapter. The "api/" suffix is
     * concatenated without a separator, so an overriding property value must end in a slash; a
     * value lacking it makes "api/" run straight into the host part. Debug mode is read here only
     * to choose the adapter's log level; each method reads it again for its own argument dump.
     */
    public WebServiceClient() {
        // Set endpoint; the setting nearbee.api.url points it at another server
        String endpoint = System.getProperty("nearbee.api.url", "http://api.service-host.example/").concat("api/");

        // Set version
        mLabel = "1";

        // Build the rest adapter, full request logging only in debug mode
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setLogLevel(Util.isInDebugMode(DefaultApplication.getAppContext())
                        ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build();

        // Create the service with adapter and the set it
        mService = adapter.create(WebService.class);
    }

    /**
     * Tries authenticate an user at the web service
     *
     * @param grantType   grant type
     * @param email       user email
     * @param facebookId  user facebook id
     * @param phoneNumber user phone number
     * @param password    user password
     * @param deviceId    device id
     * @return a json result from authentication {@link br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate}
     * @throws WebServiceException
     */
    public GsonAuthenticate userAuthenticate(int grantType,
                                             String email, String facebookId, String phoneNumber,
                                             String password, String deviceId)
            throws WebServiceException {

        // The debug guard only controls logging and leaves the request unchanged. Nearly every
        // method below opens with the same kind of dump of its arguments.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "userAuthenticate:");
            Log.e(TAG, "   grantType:" + grantType);
            Log.e(TAG, "   email:" + email);
            Log.e(TAG, "   password:" + password);
            Log.e(TAG, "   phone:" + phoneNumber);
            Log.e(TAG, "   facebookId:" + facebookId);
            Log.e(TAG, "   deviceId:" + deviceId);
        }

        // Declared before the try so the parsed reply can be checked after the call; an HTTP
        // success whose body has no user still counts as a failed login.
        GsonAuthenticate gsonAuthenticateResponse;
        // All failures end as AUTHENTICATION_ERROR here. RetrofitError is unchecked and has no
        // clause of its own in this method, so a 401, a network failure and an unparsable body all
        // reach the generic catch and share that code. The methods from reportUser onward instead
        // single out INVALID_TOKEN.
        try {
            // Create authentication json
            String json = GsonAuthenticate.getJson(grantType, email, facebookId,
                    phoneNumber, password, deviceId, DeviceType.ANDROID);

            // Prepare body to send request
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Try to authenticate user at web service
            gsonAuthenticateResponse =
                    mService.userAuthenticate(mLabel, typedByteArray);

            // Validate authentication result
            if (gsonAuthenticateResponse != null && gsonAuthenticateResponse.getUser() != null) {
                return gsonAuthenticateResponse;
            } else {
                // The catch (WebServiceException) clause below logs this and rethrows the same
                // object, so the caller gets this exact message and code and not a rewrapped copy.
                throw new WebServiceException(
                        "Error trying to userAuthenticate", WebServiceException.WebServiceErrorCode.AUTHENTICATION_ERROR);
            }

        } catch (WebServiceException we) {
            // Log error
            String message = "Error trying to userAuthenticate: " + we.getMessage();
            Log.e(TAG, message);

            throw we;

        } catch (Exception e) {
            // Log error
            String message = "Error trying to userAuthenticate: " + e.getMessage();
            // Handles RetrofitError and the UnsupportedEncodingException that getBytes("UTF-8")
            // declares. Only the message of the original exception is carried into the new one,
            // not the exception itself.
            Log.e(TAG, message);

            throw new WebServiceException(message, WebServiceException.WebServiceErrorCode.AUTHENTICATION_ERROR);

        }
    }

    /**
     * Tries to add an user at the web service
     *
     * @param code              not sent to the web service
     * @param id                user id
     * @param name              user name
     * @param email             user email
     * @param password          user password
     * @param phoneNumber       user phone number
     * @param phoneVerified     whether the phone number was verified
     * @param facebookId        user facebook id
     * @param genderCode        user gender
     * @param city              user city
     * @param birthDate         user birth date
     * @param profilePicture    user profile photo
     * @param pictureType       user picture type
     * @param profession        user profession
     * @param invitationCode    invitation code
     * @param userRelationship  user relationship type
     * @param registrationToken device id
     * @param country           user country
     * @return a json result from registration {@link br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate}
     * @throws WebServiceException
     */
    public GsonAuthenticate register(int code, Long id,
                                     String name, String email, String password, String phoneNumber,
                                     boolean phoneVerified, String facebookId, int genderCode,
                                     String city, Date birthDate, String profilePicture, int pictureType,
                                     String profession, String invitationCode,
                                     int userRelationship, String registrationToken, String country)
            throws WebServiceException {

        // The code argument is neither logged nor sent; GsonRegister receives the remaining fields
        // plus DeviceType.ANDROID, which this method adds itself.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "register:");
            Log.e(TAG, "   id:" + id);
            Log.e(TAG, "   name:" + name);
            Log.e(TAG, "   email:" + email);
            Log.e(TAG, "   password:" + password);
            Log.e(TAG, "   phoneNumber:" + phoneNumber);
            Log.e(TAG, "   phoneVerified:" + phoneVerified);
            Log.e(TAG, "   facebookId:" + facebookId);
            Log.e(TAG, "   genderType:" + genderCode);
            Log.e(TAG, "   city:" + city);
            Log.e(TAG, "   country:" + country);
            Log.e(TAG, "   birthDate:" + birthDate);
            Log.e(TAG, "   profilePicture:" + profilePicture);
            Log.e(TAG, "   pictureType:" + pictureType);
            Log.e(TAG, "   profession:" + profession);
            Log.e(TAG, "   invitationCode:" + invitationCode);
            Log.e(TAG, "   relationshipType:" + userRelationship);
            Log.e(TAG, "   deviceId:" + registrationToken);
        }

        // Holds the parsed reply so it can be checked for a user before it is returned, the same
        // acceptance rule as userAuthenticate.
        GsonAuthenticate gsonAuthenticateResponse;
        // Failures split two ways. A RetrofitError, meaning any non-2xx reply or a transport
        // failure, goes through the error-body inspection below. Everything else, including the
        // checked encoding exception, is wrapped as REGISTER_ERROR.
        try {
            // Create registration json
            String json = GsonRegister.getJson(id, name, email, password,
                    phoneNumber, phoneVerified, facebookId, genderCode, city, birthDate,
                    profilePicture, pictureType, profession, invitationCode, userRelationship,
                    registrationToken, DeviceType.ANDROID, country);

            // Prepare body to send request
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Try to add user at web service
            gsonAuthenticateResponse =
                    mService.userRegister(mLabel, typedByteArray);

            // Validate registration result
            if (gsonAuthenticateResponse != null && gsonAuthenticateResponse.getUser() != null) {
                return gsonAuthenticateResponse;
            } else {
                // There is no catch (WebServiceException) in this method, so this exception is
                // caught by catch (Exception) below. It is rethrown there as REGISTER_ERROR with
                // the prefix added a second time, giving "Error trying to register: Error trying
                // to register".
                throw new WebServiceException(
                        "Error trying to register", WebServiceException.WebServiceErrorCode.REGISTER_ERROR);
            }
        } catch (RetrofitError e) {
            // getBody asks the adapter's converter to parse the error reply into the call's
            // declared result type, and it gives null when no HTTP response arrived. So a dropped
            // connection goes to the "Cannot identify error" branch.
            Object body = e.getBody();
            if (body != null && body instanceof GsonAuthenticate) {

                // Get the error details that comes from web service
                GsonAuthenticate errorDetail = ((GsonAuthenticate) e.getBody());

                // Get the message to verify what happened
                String errorDetailMessage = errorDetail.getMessage();

                // Only a non-empty message is examined. A body that parsed but has no message is
                // logged and still ends in the generic REGISTER_ERROR thrown after this block.
                if (errorDetailMessage != null && !errorDetailMessage.isEmpty()) {
                    // Log error
                    Log.e(TAG, errorDetail.getMessage());

                    // A duplicate account is recognised only by an exact, case-sensitive match on
                    // the service's text. For example, "User already exists." yields
                    // REGISTER_USER_ALREADY_EXISTS_ERROR, while "user already exists." or a
                    // translated message falls through to REGISTER_ERROR.
                    if ("User already exists.".equals(errorDetail.getMessage())) {
                        // Thrown from inside the catch (RetrofitError) clause, so the sibling
                        // catch (Exception) never sees it and the specific code reaches the caller
                        // unchanged.
                        throw new WebServiceException(errorDetail.getMessage(),
                                WebServiceException.WebServiceErrorCode.REGISTER_USER_ALREADY_EXISTS_ERROR);
                    }
                } else {
                    Log.e(TAG, "register: Invalid error result message");
                }
            } else {
                // Reached when no response body could be read as GsonAuthenticate, for example
                // after a network failure or an empty error reply.
                Log.e(TAG, "register: Cannot identify error");
            }

            // Every RetrofitError not matched above ends here, including a 401, so register never
            // reports INVALID_TOKEN.
            throw new WebServiceException(
                    "Error trying to register", WebServiceException.WebServiceErrorCode.REGISTER_ERROR);

        } catch (Exception e) {

            // Log error
            String message = "Error trying to register: " + e.getMessage();
            Log.e(TAG, message);

            // Wraps anything thrown outside Retrofit, including the exception thrown for a reply
            // with no user, as described above.
            throw new WebServiceException(
                    message, WebServiceException.WebServiceErrorCode.REGISTER_ERROR);
        }
    }

    /**
     * Tries to update an user at the web service
     *
     * @param token             token key
     * @param location          current user location
     * @param id                user id
     * @param name              user name
     * @param email             user email
     * @param password          user password
     * @param phoneNumber       user phone number
     * @param phoneVerified     whether the phone number was verified
     * @param facebookId        user facebook id
     * @param genderCode        user gender
     * @param city              user city
     * @param birthDate         user birth date
     * @param profilePicture    user profile photo
     * @param pictureType       user picture type
     * @param profession        user profession
     * @param invitationCode    invitation code
     * @param userRelationship  user relationship type
     * @param registrationToken device id
     * @param country           user country
     * @return a json result from registration {@link br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate}
     * @throws WebServiceException
     */
    public GsonAuthenticate update(String token, Location location, Long id,
                                   String name, String email, String password, String phoneNumber,
                                   boolean phoneVerified, String facebookId, int genderCode,
                                   String city, Date birthDate, String profilePicture, int pictureType,
                                   String profession, String invitationCode,
                                   int userRelationship, String registrationToken, String country)
            throws WebServiceException {

        // Logs the token and location as well as every registration field; like the other dumps,
        // it runs only in debug mode.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "update:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   id:" + id);
            Log.e(TAG, "   name:" + name);
            Log.e(TAG, "   email:" + email);
            Log.e(TAG, "   password:" + password);
            Log.e(TAG, "   phoneNumber:" + phoneNumber);
            Log.e(TAG, "   phoneVerified:" + phoneVerified);
            Log.e(TAG, "   facebookId:" + facebookId);
            Log.e(TAG, "   genderType:" + genderCode);
            Log.e(TAG, "   city:" + city);
            Log.e(TAG, "   country:" + country);
            Log.e(TAG, "   birthDate:" + birthDate);
            Log.e(TAG, "   profilePicture:" + profilePicture);
            Log.e(TAG, "   pictureType:" + pictureType);
            Log.e(TAG, "   profession:" + profession);
            Log.e(TAG, "   invitationCode:" + invitationCode);
            Log.e(TAG, "   relationshipType:" + userRelationship);
            Log.e(TAG, "   deviceId:" + registrationToken);
        }

        GsonAuthenticate gsonAuthenticateResponse;
        // The body is the same GsonRegister JSON that register builds. It is sent to userUpdate
        // together with the session token and the optional location, so changing the register body
        // format changes both calls.
        try {


            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            // Location is optional. Without a fix, latitude, longitude and dLocation all stay null
            // and the request is still made. With a fix, dLocation joins the two doubles using
            // Double.toString, so -23.55 and -46.63 give "-23.55;-46.63". The same block recurs in
            // most methods below.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            // The token is put into the authorization argument as plain text after a fixed prefix:
            // token abc gives "Basic token=abc". A null token becomes "Basic token=null" through
            // string concatenation, since nothing checks it beforehand.
            String authorization = "Basic token=" + token;

            // Create registration json
            String json = GsonRegister.getJson(id, name, email, password,
                    phoneNumber, phoneVerified, facebookId, genderCode, city, birthDate,
                    profilePicture, pictureType, profession, invitationCode, userRelationship,
                    registrationToken, DeviceType.ANDROID, country);

            // Prepare body to send request
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Try to update user at web service
            gsonAuthenticateResponse =
                    mService.userUpdate(mLabel, authorization, dLocation, typedByteArray);

            // Same acceptance rule as register: the parsed reply must carry a user object to be
            // returned.
            if (gsonAuthenticateResponse != null && gsonAuthenticateResponse.getUser() != null) {
                return gsonAuthenticateResponse;
            } else {
                // The catch (WebServiceException) below logs and rethrows this, so a reply without
                // a user reaches the caller as REGISTER_ERROR.
                throw new WebServiceException(
                        "Error trying to register", WebServiceException.WebServiceErrorCode.REGISTER_ERROR);
            }
        } catch (WebServiceException we) {
            // Log error
            String message = "Error trying to register: " + we.getMessage();
            Log.e(TAG, message);

            // The rethrow keeps this exception away from the RetrofitError and Exception clauses,
            // which would otherwise rewrap it.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx; an expired token is told apart
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                // Thrown without the log line the other branch writes. It is the only failure of
                // update that callers can tell apart from REGISTER_ERROR.
                throw new WebServiceException(
                        "Error trying to update user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            }
            String message = "Error trying to register: " + e.getMessage();
            Log.e(TAG, message);
            throw new WebServiceException(
                    message, WebServiceException.WebServiceErrorCode.REGISTER_ERROR);

        } catch (Exception e) {

            // Log error
            String message = "Error trying to register: " + e.getMessage();
            Log.e(TAG, message);

            // Covers failures that occur before the call, such as encoding or an exception from
            // GsonRegister.getJson.
            throw new WebServiceException(
                    message, WebServiceException.WebServiceErrorCode.REGISTER_ERROR);
        }
    }

    /**
     * Tries to send the user information to recover the password
     *
     * @param email user email will be used to identify in the web service
     * @return true if the request was accepted, false on conflict
     * @throws WebServiceException
     */
    public boolean recoveryPassword(String email)
            throws WebServiceException {

        // Only the email is sent. No token or location is involved, so this call needs no session.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "recoveryPassword:");
            Log.e(TAG, "   email:" + email);
        }

        // The WebService method returns a raw Response, so the status code decides the result
        // rather than a parsed body: 200 or 204 gives true, 409 gives false, and any other status
        // throws. Nothing is logged on any failure path of this method.
        try {

            String json = GsonRecovery.getJson(email);
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The body of the Response is never read; only getStatus is used below.
            Response recoveryResult = mService.userRecoveryPassword(mLabel, typedByteArray);

            // Both 200 and 204 count as acceptance, so the service may answer with or without
            // content.
            int statusCode = recoveryResult.getStatus();
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

                // Process return
                return true;

            } else if (statusCode == HttpStatus.SC_CONFLICT) {
                return false;

            } else {
                // Caught by catch (WebServiceException) just below and rethrown unchanged, so the
                // generic catch (Exception) does not replace it with a new object.
                throw new WebServiceException(
                        "Error trying to recover password", WebServiceException.WebServiceErrorCode.RECOVER_ERROR);
            }

        } catch (WebServiceException we) {
            // Without this clause the generic catch (Exception) would catch the exception thrown
            // above and replace it.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx before the checks above can read it
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_CONFLICT) {
                // A 409 is reported as false on this path as well, so the caller gets false for a
                // conflict whichever path produces it.
                return false;
            }
            // Every other HTTP status and every transport failure becomes RECOVER_ERROR, with the
            // same message in each case.
            throw new WebServiceException(
                    "Error trying to recover password", WebServiceException.WebServiceErrorCode.RECOVER_ERROR);

        } catch (Exception e) {

            throw new WebServiceException(
                    "Error trying to recover password", WebServiceException.WebServiceErrorCode.RECOVER_ERROR);
        }

    }
    /**
     * Tries to send an user report to web service
     *
     * @param reportUserType type of report {@link br.com.fenlerel.nearbee.data.model.enums.ReportUserType}
     * @return the result user {@link br.com.fenlerel.nearbee.data.model.response.WsUser}
     * @throws WebServiceException
     */
    public WsUser reportUser(String token, Location location,
                             long reportedUserId, ReportUserType reportUserType,
                             String description)
            throws WebServiceException {

        // description is not part of the dump but is sent in the JSON body built below.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "reportUser:");
            Log.e(TAG, "   userId:" + reportedUserId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   reportUserType: " + reportUserType);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The ReportUserType enum is passed as is, and GsonUserReport decides how it is
            // encoded; a null description is also passed on unchanged.
            String json = GsonUserReport.getJson(reportedUserId, reportUserType, description);
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The parsed WsUser is returned directly, without the null check that userAuthenticate
            // and register apply, so a reply that parses to null reaches the caller as null.
            return mService.userReport(mLabel, authorization, dLocation, typedByteArray);

        }catch (RetrofitError e) {
            // This is the error mapping used from here on. A response with status 401 becomes
            // INVALID_TOKEN, so callers can tell a rejected session from other failures. Any other
            // status, or no response at all because the connection failed, becomes the method's
            // own error code.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to report user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to report user", WebServiceException.WebServiceErrorCode.USER_REPORT);

            }
        } catch (Exception e) {
            // Catches what fails before or outside Retrofit, such as the checked encoding
            // exception or an exception from GsonUserReport. The stack trace goes through
            // printStackTrace rather than Log.
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to report user", WebServiceException.WebServiceErrorCode.USER_REPORT);
        }
    }

    /**
     * Tries to get user wallet balance
     *
     * @return result balance value
     */
    public Double userWallet(String token, Location location)
            throws WebServiceException {

        // Sends no request body, only the label, the authorization and the location string.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "userWallet:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The balance is returned exactly as the converter produced it, as a boxed Double; no
            // default is substituted here.
            return mService.userWallet(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            // The stack trace is printed before the status check, so every RetrofitError leaves a
            // trace, including 401s.
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get user wallet, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get user wallet", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures before the call, such as building dLocation or the authorization
            // string.
            throw new WebServiceException(
                    "Error trying to to get user wallet", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);
        }
    }

    /**
     * Tries to get the user wallet item list
     *
     * @return wallet item list
     */
    public List<WsWalletItem> walletItemList(String token, Location location)
            throws WebServiceException {

        // Sends no body; the same inputs as userWallet, but a different WebService method that
        // returns a list.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "userWallet:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The list is returned as parsed; an empty or null result is passed on unchanged.
            return mService.walletItemList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            // Uses USER_WALLET_ERROR, the same code as userWallet, so a caller switching on the
            // code handles both calls in one branch.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get user wallet, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get user wallet", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get user wallet", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);
        }
    }

    /**
     * Fetches one user by id. The id goes as a separate argument rather than in a JSON body, and
     * the same session and location values as the other reads are sent with it.
     */
    public WsUser getUser(String token, Location location, long userId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getUser:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   userId: " + userId);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The WsUser is returned exactly as parsed, with no check that its id matches userId.
            return mService.getUser(mLabel, authorization, dLocation, userId);

        } catch (RetrofitError e) {
            e.printStackTrace();
            // 401 is singled out as INVALID_TOKEN; every other failure shares one code.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get user", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get user", WebServiceException.WebServiceErrorCode.USER_WALLET_ERROR);
        }
    }

    /**
     * Both battery levels are boxed Integers and may be null; they go to GsonUserPing unchanged
     * together with the coordinates.
     */
    public WsUser userPing(String token, Location location, Integer alfabeeBatteryLevel, Integer deviceBatteryLevel)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "userPing:");
            Log.e(TAG, "   location:" + location);
            Log.e(TAG, "   alfabeeBattery: " + alfabeeBatteryLevel);
            Log.e(TAG, "   deviceBattery: " + deviceBatteryLevel);
        }

        try {

            // The conditional expression yields a boxed Double because its other branch is the
            // null literal, so a missing location gives null without any unboxing. The coordinates
            // are sent twice: in the JSON body and in dLocation.
            Double latitude = location != null ? location.getLatitude() : null;
            Double longitude = location != null ? location.getLongitude() : null;
            String dLocation = null;
            if (location != null) {
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The body carries batteries and position together, so the service receives the
            // position even when the location argument is ignored.
            String json = GsonUserPing.getJson(alfabeeBatteryLevel, deviceBatteryLevel, latitude, longitude);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the WsUser the service answers with; like reportUser, it has no null check.
            return mService.userPing(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to ping user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_PING);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_PING);
        }
    }

    /**
     * Only the token and the optional location are sent, with no body, and the WsUser from the
     * reply is returned.
     */
    public WsUser alfabeeLostConnection(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "alfabeeLostConnection:");
            Log.e(TAG, "   location:" + location);
        }

        try {

            Double latitude = location != null ? location.getLatitude() : null;
            Double longitude = location != null ? location.getLongitude() : null;
            String dLocation = null;
            if (location != null) {
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Failures other than 401 map to USER_LOST_ALFABEE_CONNECTION, the code also used by
            // getAlfabeeLostConnection.
            return mService.alfabeeLostConnection(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to ping user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_LOST_ALFABEE_CONNECTION);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_LOST_ALFABEE_CONNECTION);
        }
    }

    /**
     * Sends no location argument at all, only the label and authorization, and returns the parsed
     * list of WsLocation.
     */
    public List<WsLocation> getAlfabeeLostConnection(String token)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getAlfabeeLostConnection:");
        }

        try {

            String authorization = "Basic token=" + token;

            // A null or empty list from the converter is passed through as is.
            return mService.getAlfabeeLostConnection(mLabel, authorization);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to ping user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_LOST_ALFABEE_CONNECTION);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to ping user", WebServiceException.WebServiceErrorCode.USER_LOST_ALFABEE_CONNECTION);
        }
    }

    /**
     * Tries to send a alert to web service, creating an occurrence
     *
     * @param occurrenceSubCategoryId item id of the occurrence
     * @param visibilityTypeCode      occurrence visibility
     * @param anonymous               flag to define a anonymous occurence
     * @return the created occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence createOccurrence(String token, Location location,
                                         int occurrenceSubCategoryId, VisibilityType visibilityTypeCode, boolean anonymous)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "createOccurrence:");
            Log.e(TAG, "   itemId:" + occurrenceSubCategoryId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        // Within the try, the location is read first, then the JSON is built from the same
        // coordinates, and finally the request is sent. Each step can fail into the generic catch,
        // which maps the failure to OCCURRENCE_ERROR.
        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // With no location the JSON carries null coordinates, and the request is still sent.
            // visibilityTypeCode and anonymous are passed to GsonOccurrenceCreate unchanged.
            String json = GsonOccurrenceCreate.getJson(
                    occurrenceSubCategoryId, latitude, longitude, visibilityTypeCode, anonymous);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the parsed WsOccurrence as is; createBeezer sends its request through this
            // same WebService method.
            return mService.createOccurrence(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                // Same INVALID_TOKEN or OCCURRENCE_ERROR split as createOccurrence's siblings;
                // createBeezer and sendOccurrenceMedia use the same two codes.
                throw new WebServiceException(
                        "Error trying to send occurrence ping, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Tries to create a beezer at web service, creating an occurrence
     *
     * @param beezer     beezer to be created
     * @return the created occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence createBeezer(String token, @NonNull Beezer beezer) throws WebServiceException {

        // No debug dump here. The position comes from the Beezer rather than a Location, and the
        // whole object is serialized by GsonBeezerCreate. The request goes to the same
        // createOccurrence WebService method, so only the body differs from createOccurrence.
        try {
            LatLng position = beezer.getGpsPosition();
            // LatLng exposes public fields, so a null position must be checked before they are
            // read. A null beezer instead throws NullPointerException at getGpsPosition, which
            // catch (Exception) turns into OCCURRENCE_ERROR despite the @NonNull annotation.
            Double latitude = (position != null) ? position.latitude : null;
            Double longitude = (position != null) ? position.longitude : null;

            String dLocation = null;
            if (position != null) {
                dLocation = latitude + ";" + longitude;
            }

            String authorization = "Basic token=" + token;
            // GsonBeezerCreate takes the whole Beezer, so fields added to Beezer reach the request
            // only if that helper serializes them.
            String json = GsonBeezerCreate.getJson(beezer);
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));
            // Error handling below is identical to createOccurrence: 401 gives INVALID_TOKEN,
            // anything else gives OCCURRENCE_ERROR.
            return mService.createOccurrence(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            // A missing response, meaning a network failure, takes the else branch and so never
            // reports INVALID_TOKEN.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence ping, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);
        }
    }

    /**
     * Tries to send a media to web service
     *
     * @param occurrenceId  occurrence id to send the media
     * @param mediaTypeCode media type
     * @return the updated occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence sendOccurrenceMedia(String token, Location location,
                                            long occurrenceId, MediaType mediaTypeCode, String content)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendOccurrenceMedia:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   mediaType: " + mediaTypeCode);
            Log.e(TAG, "   content: " + content);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The media type is converted with getValue before serialization, so a null
            // mediaTypeCode throws NullPointerException here and surfaces as OCCURRENCE_ERROR.
            // content is passed as given; a large payload makes a correspondingly large body.
            String json = GsonOccurrenceMedia.getJson(
                    occurrenceId, mediaTypeCode.getValue(), content);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));


            // Returns the occurrence the service sends back after the media is attached,
            // unchanged.
            return mService.sendOccurrenceMedia(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence ping, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence ping", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);
        }
    }


    /**
     * Tries to send a authority alert to web service
     *
     * @param occurrenceId              occurrence id
     * @param occurrenceSubCategoryCode occurrence sub category code
     * @return the updated occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence sendOccurrenceAuthorityAlert(String token, Location location,
                                                     long occurrenceId, int occurrenceSubCategoryCode)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendOccurrenceAuthorityAlert:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   occurrenceSubCategoryCode: " + occurrenceSubCategoryCode);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Only the two ids go in the body; the location travels only as dLocation.
            String json = GsonOccurrenceAuthority.getJson(
                    occurrenceId, occurrenceSubCategoryCode);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));


            return mService.sendOccurrenceAuthorityAlert(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence authority alert, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                // OCCURRENCE_AUTHORITY_ALERT_ERROR is used only by this method, so callers can
                // tell this failure from the other occurrence calls.
                throw new WebServiceException(
                        "Error trying to send occurrence authority alert",
                        WebServiceException.WebServiceErrorCode.OCCURRENCE_AUTHORITY_ALERT_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence authority alert",
                    WebServiceException.WebServiceErrorCode.OCCURRENCE_AUTHORITY_ALERT_ERROR);
        }
    }

    /**
     * Tries to send an occurrence description to web service
     *
     * @param occurrenceId occurrence id to send the description
     * @return the updated occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence sendOccurrenceDescription(String token, Location location,
                                                  long occurrenceId, String description)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendOccurrenceDescription:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   description: " + description);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The body carries the occurrence id and the free-text description; a null or empty
            // description is not rejected before sending.
            String json = GsonOccurrenceDescription.getJson(occurrenceId, description);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.sendOccurrenceDescription(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence description, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence description", WebServiceException.WebServiceErrorCode.OCCURRENCE_DESCRIPTION_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence description", WebServiceException.WebServiceErrorCode.OCCURRENCE_DESCRIPTION_ERROR);
        }
    }

    /**
     * Tries to send an occurrence item to web service
     *
     * @param occurrenceId occurrence id to send the item
     * @return the updated occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence sendOccurrenceItem(String token, Location location,
                                           long occurrenceId, int occurrenceTypeId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendOccurrenceDescription:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   itemId: " + occurrenceTypeId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // GsonOccurrenceItemId receives the occurrence id and occurrenceTypeId as given; the
            // id values are not range-checked here.
            String json = GsonOccurrenceItemId.getJson(occurrenceId, occurrenceTypeId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.sendOccurrenceItem(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence itemid, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                // Failures other than 401 map to OCCURRENCE_ITEMID_ERROR, which only this method
                // uses.
                throw new WebServiceException(
                        "Error trying to send occurrence itemid", WebServiceException.WebServiceErrorCode.OCCURRENCE_ITEMID_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence itemid", WebServiceException.WebServiceErrorCode.OCCURRENCE_ITEMID_ERROR);
        }
    }

    /**
     * Tries to send an occurrence increase to web service
     *
     * @param occurrenceId occurrence id to send the increase
     * @return the updated occurrence {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence sendIncrease(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendIncrease:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // GsonOccurrenceSimpleId carries only the occurrence id. sendSilent, sendFollow and
            // sendUnFollow build the same body, so the WebService method alone tells these four
            // actions apart.
            String json = GsonOccurrenceSimpleId.getJson(occurrenceId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the updated occurrence as parsed; no null check.
            return mService.sendOccurrenceIncrease(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence increase, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence increase", WebServiceException.WebServiceErrorCode.OCCURRENCE_INCREASE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence increase", WebServiceException.WebServiceErrorCode.OCCURRENCE_INCREASE_ERROR);
        }
    }

    /**
     * Tries to finish an occurrence at web service
     *
     * @param occurrenceId occurrence id to finish
     * @return true if finished, also when the web service answers with code 304
     * @throws WebServiceException
     */
    public boolean finish(String token, Location location, long occurrenceId,
                          FinishReason finishReason)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "finish:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   finishReason: " + finishReason);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The FinishReason enum is passed to GsonOccurrenceFinish unchanged; a null reason
            // reaches that helper as null.
            String json = GsonOccurrenceFinish.getJson(occurrenceId, finishReason);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The boolean only records whether a parsed body came back: any non-null result gives
            // true, a null result gives false. The content of the reply is not inspected.
            return mService.finishOccurrence(mLabel, authorization, dLocation, typedByteArray) != null;

        } catch (RetrofitError e) {
            // A 304 is not a 2xx status, so it arrives here as a RetrofitError and is turned into
            // success; finishing twice is therefore not an error for the caller. Trace: 304 gives
            // true, 401 gives INVALID_TOKEN, 500 gives OCCURRENCE_FINISH_ERROR, and no response
            // also gives OCCURRENCE_FINISH_ERROR.
            if (e.getResponse() != null) {
                switch (e.getResponse().getStatus()) {
                    // HttpStatus constants are compile-time int constants, which is what allows
                    // them as case labels.
                    case HttpStatus.SC_NOT_MODIFIED:
                        // Occurrence already finished
                        return true;
                    case HttpStatus.SC_UNAUTHORIZED:
                        // Exceptions thrown from this switch leave the method directly, because
                        // the sibling catch (Exception) does not cover code inside another catch
                        // clause.
                        throw new WebServiceException(
                                "Error trying to send occurrence finish, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
                    default:
                        throw new WebServiceException(
                                "Error trying to send occurrence finish", WebServiceException.WebServiceErrorCode.OCCURRENCE_FINISH_ERROR);

                }
            } else {
                // A null response means the request never got an HTTP answer, so the token cannot
                // be blamed and the generic code is used.
                throw new WebServiceException(
                        "Error trying to send occurrence finish", WebServiceException.WebServiceErrorCode.OCCURRENCE_FINISH_ERROR);

            }
        } catch (Exception e) {
            // Catches failures before the call, for example an exception from
            // GsonOccurrenceFinish.getJson.
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence finish", WebServiceException.WebServiceErrorCode.OCCURRENCE_FINISH_ERROR);
        }
    }

    /**
     * Tries to silence an occurrence at web service
     *
     * @param occurrenceId occurrence id to silence
     * @return true if the web service returned a result
     * @throws WebServiceException
     */
    public boolean sendSilent(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendSilent:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            String json = GsonOccurrenceSimpleId.getJson(occurrenceId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Like finish, the result is true when any body is parsed. Unlike finish, sendFollow
            // and sendUnFollow, there is no 304 case here, so a 304 becomes
            // OCCURRENCE_SILENT_ERROR.
            return mService.sendOccurrenceSilent(mLabel, authorization, dLocation, typedByteArray) != null;

        } catch (RetrofitError e) {
            // Only 401 is singled out; any other status, or no response, gives
            // OCCURRENCE_SILENT_ERROR.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence silent, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence silent", WebServiceException.WebServiceErrorCode.OCCURRENCE_SILENT_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence silent", WebServiceException.WebServiceErrorCode.OCCURRENCE_SILENT_ERROR);
        }
    }

    /**
     * Tries to follow an occurrence at web service
     *
     * @param occurrenceId occurrence id to follow
     * @return true if followed, also when the web service answers with code 304
     * @throws WebServiceException
     */
    public boolean sendFollow(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendFollow:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            String json = GsonOccurrenceSimpleId.getJson(occurrenceId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The result is true when a parsed body came back; the same rule as finish.
            return mService.sendOccurrenceFollow(mLabel, authorization, dLocation, typedByteArray) != null;

        } catch (RetrofitError e) {
            // Same status switch as finish: 304 gives true, 401 gives INVALID_TOKEN, any other
            // status or a missing response gives OCCURRENCE_FOLLOW_ERROR.
            if (e.getResponse() != null) {
                switch (e.getResponse().getStatus()) {
                    case HttpStatus.SC_NOT_MODIFIED:
                        // Occurrence already followed
                        return true;
                    case HttpStatus.SC_UNAUTHORIZED:
                        throw new WebServiceException(
                                "Error trying to send occurrence silent, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
                    default:
                        throw new WebServiceException(
                                "Error trying to send occurrence follow", WebServiceException.WebServiceErrorCode.OCCURRENCE_FOLLOW_ERROR);

                }
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence follow", WebServiceException.WebServiceErrorCode.OCCURRENCE_FOLLOW_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence follow", WebServiceException.WebServiceErrorCode.OCCURRENCE_FOLLOW_ERROR);
        }
    }

    /**
     * Tries to unfollow an occurrence at web service
     *
     * @param occurrenceId occurrence id to unfollow
     * @return true if unfollowed, also when the web service answers with code 304
     * @throws WebServiceException
     */
    public boolean sendUnFollow(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendUnFollow:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            String json = GsonOccurrenceSimpleId.getJson(occurrenceId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Same body and result rule as sendFollow; only the WebService method and the error
            // code differ.
            return mService.sendOccurrenceUnFollow(mLabel, authorization, dLocation, typedByteArray) != null;

        } catch (RetrofitError e) {
            // 304 gives true, 401 gives INVALID_TOKEN, anything else gives
            // OCCURRENCE_UNFOLLOW_ERROR. These are thrown from inside this catch, so they are not
            // rewrapped.
            if (e.getResponse() != null) {
                switch (e.getResponse().getStatus()) {
                    case HttpStatus.SC_NOT_MODIFIED:
                        // Occurrence already unfollowed
                        return true;
                    case HttpStatus.SC_UNAUTHORIZED:
                        throw new WebServiceException(
                                "Error trying to send occurrence silent, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
                    default:
                        throw new WebServiceException(
                                "Error trying to send occurrence unfollow", WebServiceException.WebServiceErrorCode.OCCURRENCE_UNFOLLOW_ERROR);

                }
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence unfollow", WebServiceException.WebServiceErrorCode.OCCURRENCE_UNFOLLOW_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence unfollow", WebServiceException.WebServiceErrorCode.OCCURRENCE_UNFOLLOW_ERROR);
        }
    }

    /**
     * Tries to send an occurrence comment to web service
     *
     * @param occurrenceId occurrence id to send the comment
     * @return the created comment {@link br.com.fenlerel.nearbee.data.model.response.WsComment}
     * @throws WebServiceException
     */
    public WsComment sendOccurrenceComment(String token, Location location,
                                           long occurrenceId, String comment)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendOccurrenceComment:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   comment: " + comment);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The body pairs the occurrence id with the comment text, which is sent as given with
            // no length or emptiness check here.
            String json = GsonOccurrenceComment.getJson(occurrenceId, comment);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the new WsComment rather than the occurrence, so callers must refresh the
            // occurrence separately to see its comment list.
            return mService.sendOccurrenceComment(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send occurrence comment, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send occurrence comment", WebServiceException.WebServiceErrorCode.OCCURRENCE_SILENT_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send occurrence comment", WebServiceException.WebServiceErrorCode.OCCURRENCE_SILENT_ERROR);
        }
    }

    /**
     * Tries to get an occurrence from web service
     *
     * @param occurrenceId occurrence id
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence getOccurrence(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getOccurrence:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // occurrenceId goes as its own argument and no body is built; the parsed occurrence is
            // returned unchanged.
            return mService.getOccurrence(mLabel, authorization, dLocation, occurrenceId);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get occurrence, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get occurrence", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get occurrence", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_ERROR);
        }
    }

    /**
     * Tries to get an occurrence list from web service
     *
     * @param gpsPosition  composed by latitude and longitude
     * @param distanceType maximum distance to search occurrences
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence[]}
     * @throws WebServiceException
     */
    public List<WsOccurrence> getOccurrenceList(String token, LatLng gpsPosition, int distanceType)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getOccurrenceList:");
            Log.e(TAG, "   maxDistance:" + distanceType);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + gpsPosition);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            // The position both forms dLocation and is sent as separate latitude and longitude
            // arguments next to distanceType. With a null position all three location values go as
            // null and the call is still made.
            if (gpsPosition != null) {
                latitude = gpsPosition.latitude;
                longitude = gpsPosition.longitude;
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // distanceType is forwarded unchanged; its meaning is defined by the WebService method
            // and the service.
            return mService.getOccurrenceList(mLabel, authorization, dLocation, latitude, longitude, distanceType);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get occurrence list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get occurrence list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get occurrence list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);
        }
    }

    /**
     * Tries to get an occurrence full from web service
     *
     * @param occurrenceId id
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence getOccurrenceFull(String token, Location location, long occurrenceId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getOccurrenceFull:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Same arguments as getOccurrence, but a different WebService method.
            // OCCURRENCE_GET_FULL_ERROR lets callers tell which of the two fetches failed.
            return mService.getOccurrenceFull(mLabel, authorization, dLocation, occurrenceId);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get occurrence full, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                // Reached for any non-401 status and for a missing response.
                throw new WebServiceException(
                        "Error trying to get occurrence full", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_FULL_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get occurrence full", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_FULL_ERROR);
        }
    }

    /**
     * Tries to get a notification list from web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsNotification[]}
     * @throws WebServiceException
     */
    public List<WsNotification> getNotificationList(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getNotificationList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Returns the parsed notification list as is. Failures use OCCURRENCE_GET_LIST_ERROR,
            // the same code getOccurrenceList and getActivitiesList use, so one handler sees all
            // three.
            return mService.getNotificationList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get notification list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                // The stack trace was already printed above, so both branches leave a trace in the
                // output.
                throw new WebServiceException(
                        "Error trying to get notification list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get notification list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);
        }
    }

    /**
     * Tries to get an activity list from web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsActivity[]}
     * @throws WebServiceException
     */
    public List<WsActivity> getActivitiesList(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getActivitiesList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Same shape as getNotificationList: no body, a parsed list returned unchanged, and
            // the same two error codes.
            return mService.getActivitiesList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get notification list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get notification list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get notification list", WebServiceException.WebServiceErrorCode.OCCURRENCE_GET_LIST_ERROR);
        }
    }

    /**
     * Tries to send an occurrence evaluation and likes to web service
     *
     * @param occurrenceId occurrence id to evaluate
     * @param message      comment about the occurrence
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsOccurrence}
     * @throws WebServiceException
     */
    public WsOccurrence evaluateBeezer(String token, Location location, long occurrenceId,
                                       String message, EvaluationType type,
                                       List<Long> likedUserList)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "evaluateBeezer:");
            Log.e(TAG, "   occurrenceId:" + occurrenceId);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   comment: " + message);
            Log.e(TAG, "   evaluationType: " + type);
            Log.e(TAG, "   likedUserList: " + likedUserList);
        }

        // Message, evaluation type and the ids of liked users form one body. A null or empty
        // likedUserList is handed to GsonOccurrenceEvaluate as is.
        try {

            Double latitude = null;
            Double longitude = null;
            // Holds the same "lat;lon" value that is called dLocation elsewhere.
            String auxLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                auxLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The EvaluationType enum is passed unconverted; GsonOccurrenceEvaluate decides its
            // encoding.
            String json = GsonOccurrenceEvaluate
                    .getJson(occurrenceId, message, type, likedUserList);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the occurrence as updated by the evaluation, exactly as parsed.
            return mService.sendOccurrenceEvaluation(mLabel, authorization, auxLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to evaluate occurrence, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to evaluate occurrence", WebServiceException.WebServiceErrorCode.OCCURRENCE_EVALUATE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to evaluate occurrence", WebServiceException.WebServiceErrorCode.OCCURRENCE_EVALUATE);
        }

    }

    /*
     *
     * CHAT
     *
     *
     */

    /**
     * Tries to send a chat message to an user
     *
     * @param toUserId user to receive the message
     * @param message  message text
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUser}
     * @throws WebServiceException
     */
    public WsUser sendChatMessage(String token, Location location,
                                  long toUserId, String message)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendChatMessage:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   toUserId: " + toUserId);
            Log.e(TAG, "   message: " + message);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The recipient id and the text form the body; the text is not checked for emptiness
            // before sending.
            String json = GsonUserChat.getJson(toUserId, message);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns a WsUser rather than a chat entry, as declared by the WebService method.
            return mService.chatSendMessage(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send user comment, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to send user comment", WebServiceException.WebServiceErrorCode.USER_COMMENT_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to send user comment", WebServiceException.WebServiceErrorCode.USER_COMMENT_ERROR);
        }
    }

    /**
     * Tries to get an user comment list from web service
     *
     * @param userId user to get the comment list
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUserChat[]}
     * @throws WebServiceException
     */
    public List<WsUserChat> getChatMessageList(String token, Location location, long userId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getChatMessageList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   userId: " + userId);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // userId goes as a separate argument; the conversation list is returned as parsed.
            return mService.chatGetMessageList(mLabel, authorization, dLocation, userId);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get user comment list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get user comment list", WebServiceException.WebServiceErrorCode.USER_COMMENT_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get user comment list", WebServiceException.WebServiceErrorCode.USER_COMMENT_LIST_ERROR);
        }
    }

    /**
     * Tries to get an user comment last message list from web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUserChat[]}
     * @throws WebServiceException
     */
    public List<WsUserChat> getChatLastMessageList(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getChatLastMessageList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // No user id is sent; the service picks the conversations from the session token
            // alone.
            return mService.chatGetLastMessageList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get user comment user list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get user comment user list", WebServiceException.WebServiceErrorCode.USER_COMMENT_USER_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get user comment user list", WebServiceException.WebServiceErrorCode.USER_COMMENT_USER_LIST_ERROR);
        }
    }

    /*
     *
     * ANGEL
     *
     *
     */

    /**
     * Tries to register an user as angel at web service
     *
     * @param userId user to be registered as angel
     * @return a json result, the angel user {@link br.com.fenlerel.nearbee.data.model.response.WsUser}
     * @throws WebServiceException
     */
    public WsUser angelRegister(String token, Location location, long userId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "angelRegister:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   userId: " + userId);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // GsonUserSimpleId wraps the single user id. angelRemove sends an identical body, so
            // only the WebService method distinguishes register from remove.
            String json = GsonUserSimpleId.getJson(userId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.angelRegister(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to register angel, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to register angel", WebServiceException.WebServiceErrorCode.ANGEL_REGISTER_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to register angel", WebServiceException.WebServiceErrorCode.ANGEL_REGISTER_ERROR);
        }
    }

    /**
     * Tries to remove an angel from web service
     *
     * @param userId user to be removed as angel
     * @return a json result, the angel user {@link br.com.fenlerel.nearbee.data.model.response.WsUser}
     * @throws WebServiceException
     */
    public WsUser angelRemove(String token, Location location, long userId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "angelRemove:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   userId: " + userId);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            String json = GsonUserSimpleId.getJson(userId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Same body as angelRegister; failures map to ANGEL_REMOVE_ERROR instead of
            // ANGEL_REGISTER_ERROR.
            return mService.angelRemove(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to remove angel, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to remove angel", WebServiceException.WebServiceErrorCode.ANGEL_REMOVE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to remove angel", WebServiceException.WebServiceErrorCode.ANGEL_REMOVE_ERROR);
        }
    }

    /**
     * Tries to get an angel list from web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUser[]}
     * @throws WebServiceException
     */
    public List<WsUser> getAngelList(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getAngelList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // No body; the angel list is tied to the session token and returned as parsed.
            return mService.getAngelList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get angel list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get angel list", WebServiceException.WebServiceErrorCode.ANGEL_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get angel list", WebServiceException.WebServiceErrorCode.ANGEL_LIST_ERROR);
        }
    }

    /*
     *
     * FRIENDS
     *
     *
     */


    /**
     * Tries to get a friends list, from facebook id list, from web service
     *
     * @param facebookIdList friends facebook id list
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUser[]}
     * @throws WebServiceException
     */
    public List<WsUser> getFacebookFriends(String token, Location location, String facebookIdList)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getFacebookFriends:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   facebookIdList: " + facebookIdList);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // facebookIdList is a single String forwarded unchanged, so any joining of several ids
            // has to be done by the caller in the form the service expects.
            return mService.getUserByFacebookIdList(mLabel, authorization, dLocation, facebookIdList);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get facebook user list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get facebook user list", WebServiceException.WebServiceErrorCode.FRIENDS_FACEBOOK_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to get facebook user list", WebServiceException.WebServiceErrorCode.FRIENDS_FACEBOOK_ERROR);
        }
    }

    /**
     * Tries to search users by name at web service
     *
     * @param searchTerm name to search
     * @param startIndex start index
     * @param endIndex   end index
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsUser[]}
     * @throws WebServiceException
     */
    public List<WsUser> searchUserByName(String token, Location location,
                                         String searchTerm, int startIndex, int endIndex)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "searchUserByName:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   name: " + searchTerm);
            Log.e(TAG, "   startIndex: " + startIndex);
            Log.e(TAG, "   endIndex: " + endIndex);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // startIndex and endIndex are forwarded without checks; the client does not enforce
            // that start is non-negative or below end.
            return mService.searchUserByName(mLabel, authorization,
                    dLocation, searchTerm, startIndex, endIndex);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to search user, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to search user", WebServiceException.WebServiceErrorCode.FRIENDS_SEARCH_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to search user", WebServiceException.WebServiceErrorCode.FRIENDS_SEARCH_ERROR);
        }
    }

    /*
     *
     * GROUPS
     *
     *
     */

    /**
     * Tries to search groups at web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup[]}
     * @throws WebServiceException
     */
    public List<WsGroup> groupSearch(String token, Location location, String searchTerm)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupSearch:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   query: " + searchTerm);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // A fixed distance limit sent with every group search; callers cannot change it, so
            // editing this literal affects every search.
            int maxDistance = 50000;

            // The coordinates go both in dLocation and as separate arguments. With a null location
            // they are null and the fixed distance is still sent.
            return mService.groupSearch(mLabel, authorization, dLocation,
                    latitude, longitude, searchTerm, maxDistance);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to search, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to search list", WebServiceException.WebServiceErrorCode.GROUP_SEARCH_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to search list", WebServiceException.WebServiceErrorCode.GROUP_SEARCH_LIST_ERROR);
        }
    }

    /**
     * Tries to get a group list from web service
     *
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup[]}
     * @throws WebServiceException
     */
    public List<WsGroup> groupList(String token, Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupList:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // No body and no search term; the list is returned as parsed.
            return mService.groupList(mLabel, authorization, dLocation);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get group list, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get group list", WebServiceException.WebServiceErrorCode.GROUP_GET_LIST_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get group list", WebServiceException.WebServiceErrorCode.GROUP_GET_LIST_ERROR);
        }
    }

    /**
     * Tries to create a group to web service
     *
     * @param location           location where group was created
     * @param title              group title
     * @param description        group description
     * @param password           group password
     * @param groupCategoryCode  code corresponding to this group category
     * @param visibilityTypeCode code corresponding to this group visibility to group
     * @param photoBase64        image to be added to group in base 64 format
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupCreate(String token,
                               LatLng location,
                               String title,
                               String description,
                               String password,
                               GroupCategoryType groupCategoryCode,
                               GroupVisibilityType visibilityTypeCode,
                               String photoBase64)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupCreate:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   name: " + title);
            Log.e(TAG, "   desc: " + description);
            Log.e(TAG, "   password: " + password);
            Log.e(TAG, "   groupCategoryType: " + groupCategoryCode);
            Log.e(TAG, "   groupVisibilityType: " + visibilityTypeCode);
            Log.e(TAG, "   imageBase64: " + photoBase64);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            // LatLng fields are read directly after the null check; a null position leaves the
            // coordinates null in both the body and dLocation.
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The photo travels inside the JSON as a Base64 string, so the request grows with the
            // image size. The two enums are passed unconverted.
            String json = GsonGroupCreate.getJson(latitude, longitude,
                    title, description, password, groupCategoryCode,
                    visibilityTypeCode, photoBase64);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the created group as parsed, with no null check.
            return mService.groupCreate(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to create group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to create group", WebServiceException.WebServiceErrorCode.GROUP_CREATE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to create group", WebServiceException.WebServiceErrorCode.GROUP_CREATE_ERROR);
        }
    }

    /**
     * Tries to edit a group to web service
     *
     * @param id                 group to be edited
     * @param location           group location
     * @param title              group title
     * @param description        group description
     * @param password           group password
     * @param groupCategoryCode  code corresponding to this group category
     * @param visibilityTypeCode code corresponding to this group visibility to group
     * @param photoBase64        image to be added to group in base 64 format
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupEdit(Long id, String token,
                             LatLng location,
                             String title,
                             String description,
                             String password,
                             GroupCategoryType groupCategoryCode,
                             GroupVisibilityType visibilityTypeCode,
                             String photoBase64)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupEdit:");
            Log.e(TAG, "   groupId: " + id);
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   name: " + title);
            Log.e(TAG, "   desc: " + description);
            Log.e(TAG, "   password: " + password);
            Log.e(TAG, "   groupCategoryType: " + groupCategoryCode);
            Log.e(TAG, "   groupVisibilityType: " + visibilityTypeCode);
            Log.e(TAG, "   imageBase64: " + photoBase64);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // This overload of GsonGroupCreate.getJson takes the group id first. The rest of the
            // body matches groupCreate, and failures use the same codes as groupCreate.
            String json = GsonGroupCreate.getJson(id, latitude, longitude,
                    title, description, password, groupCategoryCode,
                    visibilityTypeCode, photoBase64);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The id inside the body is what separates this edit from a create, since both methods
            // build the body with the same helper.
            return mService.groupEdit(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to create group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to create group", WebServiceException.WebServiceErrorCode.GROUP_CREATE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to create group", WebServiceException.WebServiceErrorCode.GROUP_CREATE_ERROR);
        }
    }

    /**
     * Tries to join a group from web service
     *
     * @param groupId  group to join
     * @param password group password if exists
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupJoin(String token, Location location, long groupId, String password)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupJoin:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   groupId: " + groupId);
            Log.e(TAG, "   password: " + password);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // password is passed unchanged, null included, so a group without a password is joined
            // by sending a null password field.
            String json = GsonGroupJoin.getJson(groupId, password);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the group as parsed after the join.
            return mService.groupJoin(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to join group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to join group", WebServiceException.WebServiceErrorCode.GROUP_JOIN_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to join group", WebServiceException.WebServiceErrorCode.GROUP_JOIN_ERROR);
        }
    }

    /**
     * Tries to leave a group from web service
     *
     * @param groupId group to leave
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupLeave(String token, Location location, long groupId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupLeave:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   groupId: " + groupId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // GsonGroupSimpleId carries only the group id. groupDelete builds the same body, so
            // the WebService method alone decides between leaving and deleting.
            String json = GsonGroupSimpleId.getJson(groupId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.groupLeave(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to leave group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to leave group", WebServiceException.WebServiceErrorCode.GROUP_LEAVE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to leave group", WebServiceException.WebServiceErrorCode.GROUP_LEAVE_ERROR);
        }
    }

    /**
     * Tries to delete a group from web service
     *
     * @param groupId group to delete
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupDelete(String token, Location location, long groupId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupDelete:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   groupId: " + groupId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Same body as groupLeave; GROUP_DELETE_ERROR identifies this method's failures.
            String json = GsonGroupSimpleId.getJson(groupId);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.groupDelete(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to delete group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to delete group", WebServiceException.WebServiceErrorCode.GROUP_DELETE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to delete group", WebServiceException.WebServiceErrorCode.GROUP_DELETE_ERROR);
        }
    }

    /**
     * Tries to kick an user from a group at web service
     *
     * @param groupId group to kick the user from
     * @param userId  user to be kicked from the group
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupKickUser(String token, Location location, long groupId, long userId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupKickUser:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   groupId: " + groupId);
            Log.e(TAG, "   userId: " + userId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Both ids go in the body, the group first and then the user to remove.
            String json = GsonGroupKick.getJson(groupId, userId);
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));
            // Non-401 failures map to GROUP_KICK_USER_ERROR, which only this method uses.
            return mService.groupKickUser(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to delete group, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to delete group", WebServiceException.WebServiceErrorCode.GROUP_KICK_USER_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to delete group", WebServiceException.WebServiceErrorCode.GROUP_KICK_USER_ERROR);
        }
    }

    /**
     * Tries to get a full group from web service
     *
     * @param groupId group to get
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsGroup}
     * @throws WebServiceException
     */
    public WsGroup groupGetFull(String token, Location location, long groupId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "groupGetFull:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   groupId: " + groupId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // groupId goes as a separate argument; no body is built.
            return mService.groupGetFull(mLabel, authorization, dLocation, groupId);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get full group, invalid token",
                        WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get full group",
                        WebServiceException.WebServiceErrorCode.GROUP_GET_FULL_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get full group", WebServiceException.WebServiceErrorCode.GROUP_GET_FULL_ERROR);
        }
    }

    /*
     *
     * SECUREBAR
     *
     *
     */

    /**
     * Get securebar widget count
     *
     * @param location user approximate location
     * @return count returned by the web service for the given distance
     * @throws WebServiceException
     */
    public Integer securebarGetCount(String token, @Nullable Location location, int distance)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "securebarGetCount:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   distance: " + distance);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // distance is forwarded unchanged and the count comes back as a boxed Integer exactly
            // as the converter produced it.
            return mService.securebarGetCount(mLabel, authorization, dLocation, distance);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get full group, invalid token",
                        WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get full group",
                        WebServiceException.WebServiceErrorCode.SECUREBAR_GET_COUNT_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get full group", WebServiceException.WebServiceErrorCode.SECUREBAR_GET_COUNT_ERROR);
        }
    }

    /**
     * Tries to get an existing preventive alarm
     *
     * @param location current user location, may be null
     * @param id       user preventive alarm id
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm}
     * @throws WebServiceException
     */
    public WsPreventiveAlarm getPreventive(String token, Location location, long id)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "getPreventive:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   id: " + id);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The alarm id goes as its own argument. getPreventive, alarmPreventive and
            // disarmPreventive all map non-401 failures to MONITORBEE_ALARM, so the code alone
            // does not tell them apart.
            return mService.getPreventive(mLabel, authorization, dLocation, id);

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get preventive alarm, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get preventive alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to to get preventive alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);
        }
    }

    /**
     * Tries to register a preventive alarm at web service
     *
     * @param location       current user location, may be null
     * @param expirationTime expiration time
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm}
     * @throws WebServiceException
     */
    public WsPreventiveAlarm alarmPreventive(String token, Location location, int expirationTime)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "alarmPreventive:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   expiration: " + expirationTime);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The start time comes from the device clock at the moment of the call, so a retried
            // request carries a later time. expirationTime is passed to GsonMonitorbeeAlarm
            // unchanged.
            String json = GsonMonitorbeeAlarm.getJson(expirationTime, new Date());
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Returns the alarm record from the reply, which the caller needs for the id that
            // disarmPreventive takes.
            return mService.alarmPreventive(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to post alarm, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to post alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to post alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);
        }
    }

    /**
     * Remove existing preventive alarm
     *
     * @param location     current user location, may be null
     * @param preventiveId preventive alarm id
     * @return a json result {@link br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm}
     * @throws WebServiceException
     */
    public WsPreventiveAlarm disarmPreventive(String token, Location location, long preventiveId)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "disarmPreventive:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "   preventiveId: " + preventiveId);
        }

        try {
            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Only the alarm id goes in the body; the location travels as dLocation.
            String json = GsonMonitorbeeSimpleId.getJson(preventiveId);
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            return mService.disarmPreventive(mLabel, authorization, dLocation, typedByteArray);

        } catch (RetrofitError e) {
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to disarm alarm, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to disarm alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebServiceException(
                    "Error trying to disarm alarm", WebServiceException.WebServiceErrorCode.MONITORBEE_ALARM);
        }
    }

    /*
     *
     * SETTINGS
     *
     *
     */

    /**
     * Tries to send the user medical info to web service
     *
     * @param info {@link WsUserMedicalInfo} to be saved, must be not null
     * @return a json result {@link GsonUserMedicalInfo}
     * @throws WebServiceException
     */
    public GsonUserMedicalInfo registerUserMedicalInfo(WsUserMedicalInfo info, String token, Location location)
            throws WebServiceException {

        // info is read here before the try, so in debug mode a null info throws
        // NullPointerException out of the method rather than a WebServiceException. Outside debug
        // mode the same null fails inside the try instead.
        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "User medical info:");
            Log.e(TAG, "   location: " + location);
            Log.e(TAG, "id;\t\t\t\t\t\t\t" + info.getId());
            Log.e(TAG, "healthInsurance;            " + info.getHealthInsurance());
            Log.e(TAG, "healthInsuranceRegistration;" + info.getHealthInsuranceRegistration());
            Log.e(TAG, "bloodType;                  " + info.getBloodType());
            Log.e(TAG, "allergies;                  " + info.getAllergies());
            Log.e(TAG, "diseases;                   " + info.getDiseases());
            Log.e(TAG, "specialConditions;          " + info.getSpecialConditions());
            Log.e(TAG, "medications;                " + info.getMedications());
            Log.e(TAG, "isAbleToUseApp;             " + info.isAbleToUseApp());
            Log.e(TAG, "responsibleType;            " + info.getResponsibleType());
            Log.e(TAG, "responsibleTypeDesc;        " + info.getResponsibleTypeDesc());
            Log.e(TAG, "responsiblePhone;           " + info.getResponsiblePhone());
            Log.e(TAG, "responsibleName;            " + info.getResponsibleName());
            Log.e(TAG, "responsibleEmail;           " + info.getResponsibleEmail());
            Log.e(TAG, "responsibleType2;            " + info.getResponsibleType2());
            Log.e(TAG, "responsibleTypeDesc2;        " + info.getResponsibleTypeDesc2());
            Log.e(TAG, "responsiblePhone2;          " + info.getResponsiblePhone2());
            Log.e(TAG, "responsibleName2;           " + info.getResponsibleName2());
            Log.e(TAG, "responsibleEmail2;          " + info.getResponsibleEmail2());
            Log.e(TAG, "responsibleType3;            " + info.getResponsibleType3());
            Log.e(TAG, "responsibleTypeDesc3;        " + info.getResponsibleTypeDesc3());
            Log.e(TAG, "responsiblePhone3;          " + info.getResponsiblePhone3());
            Log.e(TAG, "responsibleName3;           " + info.getResponsibleName3());
            Log.e(TAG, "responsibleEmail3;          " + info.getResponsibleEmail3());
            Log.e(TAG, "name;                       " + info.getName());
            Log.e(TAG, "email;                      " + info.getEmail());
            Log.e(TAG, "phone;                      " + info.getPhone());
            Log.e(TAG, "cPF;                        " + info.getCpf());
            Log.e(TAG, "zipcode;                    " + info.getZipcode());
            Log.e(TAG, "uF;                         " + info.getState());
            Log.e(TAG, "city;                       " + info.getCity());
            Log.e(TAG, "district;                   " + info.getDistrict());
            Log.e(TAG, "address;                    " + info.getAddress());
            Log.e(TAG, "number;                     " + info.getNumber());
            Log.e(TAG, "complement;                 " + info.getComplement());
        }

        // Held so the reply can be null-checked before it is returned; the result type is the Gson
        // model, not WsUserMedicalInfo.
        GsonUserMedicalInfo gsonUserMedicalInfoResponse;
        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Create medical info json
            String json = GsonUserMedicalInfo.getJson(info);

            // Prepare body to send request
            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // Try to save medical info at web service
            gsonUserMedicalInfoResponse =
                    mService.saveUserMedicalInfo(mLabel, authorization, dLocation, typedByteArray);

            // Validate result
            if (gsonUserMedicalInfoResponse != null) {
                // A non-null parsed reply is the only success condition; its fields are not
                // inspected.
                return gsonUserMedicalInfoResponse;
            } else {
                // The catch (WebServiceException) below logs and rethrows this unchanged, so a
                // null reply reaches the caller as REGISTER_USER_MEDICAL_INFO_ERROR.
                throw new WebServiceException(
                        "Error trying to register user medical info", WebServiceException.WebServiceErrorCode.REGISTER_USER_MEDICAL_INFO_ERROR);
            }

        } catch (WebServiceException we) {
            // Log error
            String message = "Error trying to register user medical infor: " + we.getMessage();
            Log.e(TAG, message);

            // The rethrow keeps the specific code from being replaced by the RetrofitError and
            // Exception clauses that follow.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx; an expired token is told apart
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                // Thrown without logging. It is the only outcome of this method that callers can
                // tell from REGISTER_USER_MEDICAL_INFO_ERROR.
                throw new WebServiceException(
                        "Error trying to register user medical info, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            }
            String message = "Error trying to register user medical info: " + e.getMessage();
            Log.e(TAG, message);
            throw new WebServiceException(
                    message, WebServiceException.WebServiceErrorCode.REGISTER_USER_MEDICAL_INFO_ERROR);

        } catch (Exception e) {
            // Log error
            String message = "Error trying to register user medical info: " + e.getMessage();
            Log.e(TAG, message);

            // Covers failures before the call, such as GsonUserMedicalInfo.getJson failing on a
            // null info.
            throw new WebServiceException(
                    message, WebServiceException.WebServiceErrorCode.REGISTER_USER_MEDICAL_INFO_ERROR);

        }
    }

    /**
     * Tries to get the user medical info from web service
     *
     * @param token current session token
     * @param location current user location
     * @return a json result {@link WsUserMedicalInfo}
     * @throws WebServiceException
     */
    public WsUserMedicalInfo getUserMedicalInfo(@NonNull String token, @Nullable Location location)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "searchUserByName:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   location: " + location);
        }

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Sends no body; the record is selected by the session token alone.
            WsUserMedicalInfo response = mService.getUserMedicalInfo(mLabel, authorization, dLocation);

            // A null parse is turned into an exception here rather than being returned.
            if (response != null) {
                return response;
            } else {
                // There is no catch (WebServiceException) in this method, so catch (Exception)
                // below receives this. It is rethrown as a new exception with the same code,
                // GET_USER_MEDICAL_INFO_ERROR, and that clause's message.
                throw new WebServiceException(
                        "Error trying to get User medical info", WebServiceException.WebServiceErrorCode.GET_USER_MEDICAL_INFO_ERROR);
            }

        } catch (RetrofitError e) {
            e.printStackTrace();
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to User medical info, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to User medical info", WebServiceException.WebServiceErrorCode.GET_USER_MEDICAL_INFO_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also receives the exception thrown for a null reply, as explained above.
            throw new WebServiceException(
                    "Error trying to User medical info", WebServiceException.WebServiceErrorCode.GET_USER_MEDICAL_INFO_ERROR);
        }
    }

    /*
     *
     * INVITE
     *
     *
     */

    /**
     * Send a list of contact to the web service
     *
     * @param contactList to save at web service
     * @throws WebServiceException
     */
    public boolean sendAgendaContacts(@NonNull String token,
                                      @NonNull List<WsContact> contactList)
            throws WebServiceException {

        if (Util.isInDebugMode(DefaultApplication.getAppContext())) {
            Log.e(TAG, "sendAgendaContacts:");
            Log.e(TAG, "   token: " + token);
            Log.e(TAG, "   contactList: " + contactList);
        }

        try {

            String authorization = "Basic token=" + token;

            // This Gson instance writes only fields marked @Expose, so a WsContact field without
            // that annotation never reaches the service. An empty list serializes to "[]" and is
            // still sent.
            String json = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create().toJson(contactList);

            TypedByteArray typedByteArray = new TypedByteArray("application/json", json.getBytes("UTF-8"));

            // The reply is discarded; reaching the next line means the call returned without a
            // RetrofitError, that is, a 2xx status.
            mService.sendInviteToContacts(mLabel, authorization, typedByteArray);

            // True is the only value this method returns; every failure is signalled by an
            // exception instead.
            return true;


        } catch (RetrofitError e) {
            // Same 401 split as the other methods; every other failure maps to OCCURRENCE_ERROR.
            if (e.getResponse() != null &&
                    e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to get version, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            } else {
                throw new WebServiceException(
                        "Error trying to get version", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers serialization or encoding failures before the request is sent.
            throw new WebServiceException(
                    "Error trying to get version", WebServiceException.WebServiceErrorCode.OCCURRENCE_ERROR);
        }
    }

    /*
     *
     * Alfabee
     *
     *
     */


    public boolean alfabeeConnected(@NonNull String token, @Nullable Location location)
            throws WebServiceException {

        // No debug dump. A raw Response lets the status decide the result: 200 or 204 gives true,
        // 409 gives false, 401 gives INVALID_TOKEN, and anything else gives ALFABEE_CONNECTED.
        // alfabeeDisconnected and alfabeeBroke follow the same scheme.
        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The body of the Response is not read; only its status is used.
            Response alfabeeConnectedResult =
                    mService.alfabeeConnected(mLabel, authorization, dLocation);

            // Both 200 and 204 count as success, so an empty reply is accepted.
            int statusCode = alfabeeConnectedResult.getStatus();
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

                // Process return
                return true;

            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // Token invalid
                throw new WebServiceException(
                        "Error trying to get version, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);

            } else if (statusCode == HttpStatus.SC_CONFLICT) {
                return false;

            } else {
                // Error
                throw new WebServiceException(
                        "Error trying to send alfabee connected", WebServiceException.WebServiceErrorCode.ALFABEE_CONNECTED);
            }

        } catch (WebServiceException we) {
            // Passes on the INVALID_TOKEN or ALFABEE_CONNECTED exception thrown in the try
            // unchanged, so catch (Exception) cannot replace its code.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx before the checks above can read it
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_CONFLICT) {
                // 409 is an answer, not a failure: false tells the caller the service declined the
                // connected state.
                return false;
            }
            // Checked after 409; the two statuses exclude each other, so the order only affects
            // readability.
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send alfabee connected, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            }
            throw new WebServiceException(
                    "Error trying to send alfabee connected", WebServiceException.WebServiceErrorCode.ALFABEE_CONNECTED);

        } catch (Exception e) {
            // Catches only failures outside Retrofit, such as building the location string.
            // Nothing is logged or printed on this path.
            throw new WebServiceException(
                    "Error trying to send alfabee connected", WebServiceException.WebServiceErrorCode.ALFABEE_CONNECTED);
        }
    }

    /**
     * Same status scheme as alfabeeConnected, with ALFABEE_DISCONNECTED as the fallback code and
     * its own WebService method.
     */
    public boolean alfabeeDisconnected(@NonNull String token, @Nullable Location location)
            throws WebServiceException {

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // Sends no body; only label, authorization and location go out.
            Response alfabeeDisconnectedResult =
                    mService.alfabeeDisconnected(mLabel, authorization, dLocation);

            int statusCode = alfabeeDisconnectedResult.getStatus();
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

                // Process return
                return true;

            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // Token invalid
                throw new WebServiceException(
                        "Error trying to get version, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);

            } else if (statusCode == HttpStatus.SC_CONFLICT) {
                return false;

            } else {
                // Error
                throw new WebServiceException(
                        "Error trying to send alfabee disconnected", WebServiceException.WebServiceErrorCode.ALFABEE_DISCONNECTED);
            }

        } catch (WebServiceException we) {
            // Keeps the exceptions built in the try from being rewrapped by the generic catch.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx before the checks above can read it
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_CONFLICT) {
                return false;
            }
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send alfabee disconnected, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            }
            throw new WebServiceException(
                    "Error trying to send alfabee disconnected", WebServiceException.WebServiceErrorCode.ALFABEE_DISCONNECTED);

        } catch (Exception e) {
            throw new WebServiceException(
                    "Error trying to send alfabee disconnected", WebServiceException.WebServiceErrorCode.ALFABEE_DISCONNECTED);
        }
    }

    /**
     * Same status scheme as alfabeeConnected, with ALFABEE_BROKE as the fallback code: 200 or 204
     * gives true, 409 false, 401 INVALID_TOKEN.
     */
    public boolean alfabeeBroke(@NonNull String token, @Nullable Location location)
            throws WebServiceException {

        try {

            Double latitude = null;
            Double longitude = null;
            String dLocation = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                dLocation = latitude + ";" + longitude;
            }
            String authorization = "Basic token=" + token;

            // The reply is read only for its status code, as in the other two alfabee calls.
            Response alfabeeBrokeResult =
                    mService.alfabeeBroke(mLabel, authorization, dLocation);

            int statusCode = alfabeeBrokeResult.getStatus();
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

                // Process return
                return true;

            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // Token invalid
                throw new WebServiceException(
                        "Error trying to get version, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);

            } else if (statusCode == HttpStatus.SC_CONFLICT) {
                return false;

            } else {
                // Error
                throw new WebServiceException(
                        "Error trying to send alfabee broke", WebServiceException.WebServiceErrorCode.ALFABEE_BROKE);
            }

        } catch (WebServiceException we) {
            // The rethrow preserves INVALID_TOKEN or ALFABEE_BROKE exactly as thrown in the try.
            throw we;

        } catch (RetrofitError e) {
            // Retrofit throws on a status that is not 2xx before the checks above can read it
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_CONFLICT) {
                return false;
            }
            if (e.getResponse() != null && e.getResponse().getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new WebServiceException(
                        "Error trying to send alfabee broke, invalid token", WebServiceException.WebServiceErrorCode.INVALID_TOKEN);
            }
            throw new WebServiceException(
                    "Error trying to send alfabee broke", WebServiceException.WebServiceErrorCode.ALFABEE_BROKE);

        } catch (Exception e) {
            // Any failure outside Retrofit becomes ALFABEE_BROKE, without logging or a stack
            // trace.
            throw new WebServiceException(
                    "Error trying to send alfabee broke", WebServiceException.WebServiceErrorCode.ALFABEE_BROKE);
        }
    }

}
