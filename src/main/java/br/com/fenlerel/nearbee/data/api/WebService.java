/*
 * Declares the app's HTTP contract as a Retrofit interface, from which Retrofit builds an
 * implementation at runtime that turns each method into one request. The path, HTTP method and
 * fixed Content-Type of each request come from its annotations. Every call carries a "label"
 * header, and most also carry Authorization and Geo-Position headers; writes send a TypedInput
 * body that the caller has already built, not a model object. Each method returns a value and
 * takes no callback, so Retrofit runs it synchronously on the calling thread, converts the JSON
 * reply into the declared return type, and reports network or HTTP failures by throwing.
 */
package br.com.fenlerel.nearbee.data.api;

import br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceFinish;
import br.com.fenlerel.nearbee.data.model.gson.GsonOccurrenceSimpleId;
import br.com.fenlerel.nearbee.data.model.gson.GsonUserMedicalInfo;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsComment;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

/**
 * Holds no state. The label, Authorization and Geo-Position strings are passed on each call, so
 * the caller keeps the session token and current position and must supply them again every time.
 */
public interface WebService {

    /**
     * Registration sends only the label header, with no Authorization or Geo-Position. The reply
     * is parsed as GsonAuthenticate, the same type returned by the update and token calls.
     */
    @POST("/User/Register")
    @Headers("Content-Type: application/json")
    GsonAuthenticate userRegister(
            @Header("label") String header,
            @Body TypedInput body);

    /**
     * Unlike registration and token, updating requires the Authorization header, so it can only
     * follow a call that produced a session. It also sends Geo-Position.
     */
    @POST("/User/Update")
    @Headers("Content-Type: application/json")
    GsonAuthenticate userUpdate(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String position,
            @Body TypedInput body);

    /**
     * Credentials travel in the JSON body with only the label header. The GsonAuthenticate reply
     * is the type shared with register and update.
     */
    @POST("/User/Token")
    @Headers("Content-Type: application/json")
    GsonAuthenticate userAuthenticate(
            @Header("label") String header,
            @Body TypedInput body);

    /**
     * Ping posts a body together with the current Geo-Position and gets a full WsUser back, not an
     * empty acknowledgement.
     */
    @POST("/User/Ping")
    @Headers("Content-Type: application/json")
    WsUser userPing(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Returns Retrofit's raw Response instead of a parsed model, so the caller reads the status
     * and body itself. Like register and token, it sends no Authorization header.
     */
    @POST("/User/RecoverPassword")
    @Headers("Content-Type: application/json")
    Response userRecoveryPassword(
            @Header("label") String header,
            @Body TypedInput body);

    /**
     * Description, create, item, authority alert, increase, media and report posts all return a
     * WsOccurrence. Finish, silent, follow and unfollow return the smaller Gson types declared on
     * them.
     */
    @POST("/Occurrence/Description")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceDescription(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence")
    @Headers("Content-Type: application/json")
    WsOccurrence createOccurrence(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence/Item")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceItem(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Update the list of occurrences in a region
     *
     * @param header Application identifier + Version
     * @param auth   Identifier of the user + Session token
     * @param pos    Current geo position in the device
     * @param lat    Latitude of the user's location
     * @param lon    Longitude of the user's location
     * @param dist   Range in meters for gathering occurrences.
     * @return List of occurrences that are close to this point.
     */
    @GET("/Occurrence/GetOccurrences")
    @Headers("Content-Type: application/json")
    List<WsOccurrence> getOccurrenceList(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("latitude") Double lat,
            @Query("longitude") Double lon,
            @Query("maxDistance") int dist
    );

    /**
     * getOccurrence and getOccurrenceFull take the same primitive long under the query name "Id"
     * and both return WsOccurrence; only the path differs. A primitive can't be null, so Id is
     * always sent, and passing 0 produces Id=0.
     */
    @GET("/Occurrence")
    @Headers("Content-Type: application/json")
    WsOccurrence getOccurrence(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("Id") long id
    );

    @GET("/Occurrence/GetFullOccurrence")
    @Headers("Content-Type: application/json")
    WsOccurrence getOccurrenceFull(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("Id") long id
    );

    /**
     * The notification and activity lists take no query or body, so the request carries nothing
     * but the three headers.
     */
    @GET("/Occurrence/GetNotificationOccurrence")
    @Headers("Content-Type: application/json")
    List<WsNotification> getNotificationList(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos
    );

    @GET("/Occurrence/GetActivityOccurrence")
    @Headers("Content-Type: application/json")
    List<WsActivity> getActivitiesList(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos
    );

    @POST("/Occurrence/AuthorityAlert")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceAuthorityAlert(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Finishing answers with GsonOccurrenceFinish rather than the WsOccurrence returned by most
     * other occurrence posts.
     */
    @POST("/Occurrence/Finish")
    @Headers("Content-Type: application/json")
    GsonOccurrenceFinish finishOccurrence(
            @Header("label") String header,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence/Increase")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceIncrease(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Silent, follow and unfollow share the reply type GsonOccurrenceSimpleId and the same header
     * set; only the path tells them apart.
     */
    @POST("/Occurrence/Silent")
    @Headers("Content-Type: application/json")
    GsonOccurrenceSimpleId sendOccurrenceSilent(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence/Follow")
    @Headers("Content-Type: application/json")
    GsonOccurrenceSimpleId sendOccurrenceFollow(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence/UnFollow")
    @Headers("Content-Type: application/json")
    GsonOccurrenceSimpleId sendOccurrenceUnFollow(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/Occurrence/OccorrenciaMidia")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceMedia(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Registering and removing an angel both answer with a single WsUser, while getAngelList
     * returns a list of WsUser and sends no body.
     */
    @POST("/UserAngel/Register")
    @Headers("Content-Type: application/json")
    WsUser angelRegister(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/UserAngel/Remove")
    @Headers("Content-Type: application/json")
    WsUser angelRemove(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @GET("/UserAngel/List")
    @Headers("Content-Type: application/json")
    List<WsUser> getAngelList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    /**
     * The query key is "Id" here, but "userId" on chatGetMessageList and "id" on getPreventive.
     * Query names are sent exactly as written, so copy each one exactly when adding or changing
     * endpoints.
     */
    @GET("/User")
    @Headers("Content-Type: application/json")
    WsUser getUser(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("Id") long userId);

    /**
     * Sending a chat message parses the reply as WsUser, not WsUserChat.
     */
    @POST("/UserChat/SendMessage")
    @Headers("Content-Type: application/json")
    WsUser chatSendMessage(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @GET("/UserChat/GetMessages")
    @Headers("Content-Type: application/json")
    List<WsUserChat> chatGetMessageList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("userId") long userId);

    /**
     * Unlike chatGetMessageList, this call has no userId query, so it is not scoped to one
     * conversation by any parameter.
     */
    @GET("/UserChat/GetLastMessages")
    @Headers("Content-Type: application/json")
    List<WsUserChat> chatGetLastMessageList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    @POST("/Occurrence/Comment")
    @Headers("Content-Type: application/json")
    WsComment sendOccurrenceComment(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceReport/Report")
    @Headers("Content-Type: application/json")
    WsOccurrence sendOccurrenceEvaluation(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * startIndex and endIndex are primitive ints, so both are always sent. A null name leaves the
     * name parameter out, because Retrofit drops null query values. Retrofit URL-encodes the name,
     * so the caller passes spaces and accents unescaped.
     */
    @GET("/User/SearchByName")
    @Headers("Content-Type: application/json")
    List<WsUser> searchUserByName(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("name") String userName,
            @Query("startIndex") int startIndex,
            @Query("endIndex") int endIndex);

    /**
     * All ids travel in a single query value. The caller must join them into one String in
     * whatever format the server parses.
     */
    @GET("/User/GetByFacebookIdList")
    @Headers("Content-Type: application/json")
    List<WsUser> getUserByFacebookIdList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("facebookIdList") String friends
    );

    /**
     * Along with getAlfabeeLostConnection, this is one of two authenticated calls that send no
     * Geo-Position header. Its declared return type is Void.
     */
    @POST("/UserAgendaContactController/SaveContacts")
    @Headers("Content-Type: application/json")
    Void sendInviteToContacts(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Body TypedInput body);

    @GET("/UserWallet/GetList")
    @Headers("Content-Type: application/json")
    List<WsWalletItem> walletItemList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    /**
     * The reply body is converted straight into a boxed Double, so it must be a bare JSON number.
     * A JSON null yields a null Double that callers must check before unboxing.
     */
    @GET("/UserWallet/Get")
    @Headers("Content-Type: application/json")
    Double userWallet
            (@Header("label") String label,
             @Header("Authorization") String auth,
             @Header("Geo-Position") String pos);

    @POST("/UserReport/Report")
    @Headers("Content-Type: application/json")
    WsUser userReport(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @GET("/OccurrenceGroup/List")
    @Headers("Content-Type: application/json")
    List<WsGroup> groupList(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    /**
     * groupId is a boxed Long, so passing null omits occurrenceGroupId from the URL instead of
     * sending a value.
     */
    @GET("/OccurrenceGroup/GetFull")
    @Headers("Content-Type: application/json")
    WsGroup groupGetFull(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("occurrenceGroupId") Long groupId);

    /**
     * lat, lon, query and maxDistance are all boxed, so any of them passed as null is left out of
     * the query string. For example, lat -23.5, lon -46.6 with a null query and maxDistance sends
     * only latitude and longitude. getOccurrenceList differs: its int maxDistance is always
     * present.
     */
    @GET("/OccurrenceGroup/Search")
    @Headers("Content-Type: application/json")
    List<WsGroup> groupSearch(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("latitude") Double lat,
            @Query("longitude") Double lon,
            @Query("query") String query,
            @Query("maxDistance") Integer maxDistance);

    /**
     * Join, leave, kick, create, edit and delete all post a caller-built body and return the
     * WsGroup parsed from the reply.
     */
    @POST("/OccurrenceGroup/Join")
    @Headers("Content-Type: application/json")
    WsGroup groupJoin(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceGroup/Leave")
    @Headers("Content-Type: application/json")
    WsGroup groupLeave(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceGroup/Kick")
    @Headers("Content-Type: application/json")
    WsGroup groupKickUser(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceGroup/Register")
    @Headers("Content-Type: application/json")
    WsGroup groupCreate(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceGroup/Edit")
    @Headers("Content-Type: application/json")
    WsGroup groupEdit(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/OccurrenceGroup/DeleteGroup")
    @Headers("Content-Type: application/json")
    WsGroup groupDelete(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * The reply is parsed as a boxed Integer from a bare number. distance is a primitive int, so
     * maxDistance is always sent, including 0.
     */
    @GET("/SecurityBar/GetCount")
    @Headers("Content-Type: application/json")
    Integer securebarGetCount(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("maxDistance") int distance);

    /**
     * Saving returns GsonUserMedicalInfo, while reading returns WsUserMedicalInfo, so writes and
     * reads use different model types.
     */
    @POST("/UserMedicalInfo/Post")
    @Headers("Content-Type: application/json")
    GsonUserMedicalInfo saveUserMedicalInfo(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @GET("/UserMedicalInfo/Get")
    @Headers("Content-Type: application/json")
    WsUserMedicalInfo getUserMedicalInfo(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    /**
     * Posts with no body at all; the three headers are the whole request.
     */
    @POST("/User/LostAlfabeeConnection")
    @Headers("Content-Type: application/json")
    WsUser alfabeeLostConnection(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    /**
     * Sends no Geo-Position header and returns a list of WsLocation rather than a single object.
     */
    @GET("/User/GetLostAlfabeeConnection")
    @Headers("Content-Type: application/json")
    List<WsLocation> getAlfabeeLostConnection(
            @Header("label") String label,
            @Header("Authorization") String auth);

    /**
     * The query key here is lower-case "id", unlike the "Id" used by the occurrence getters.
     */
    @GET("/PreventiveMonitoring/Get")
    @Headers("Content-Type: application/json")
    WsPreventiveAlarm getPreventive(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Query("id") long id);

    /**
     * Disarm and alarm both post a body and return the WsPreventiveAlarm parsed from the reply,
     * the same type the get call returns.
     */
    @POST("/PreventiveMonitoring/Disarm")
    @Headers("Content-Type: application/json")
    WsPreventiveAlarm disarmPreventive(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    @POST("/PreventiveMonitoring/Alarm")
    @Headers("Content-Type: application/json")
    WsPreventiveAlarm alarmPreventive(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos,
            @Body TypedInput body);

    /**
     * Connected, disconnected and broke are bodiless POSTs that return the raw Response, so the
     * caller checks the status itself. Only the path distinguishes the three.
     */
    @POST("/Alfabee/Connected")
    @Headers("Content-Type: application/json")
    Response alfabeeConnected(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    @POST("/Alfabee/Disconnected")
    @Headers("Content-Type: application/json")
    Response alfabeeDisconnected(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);

    @POST("/Alfabee/Broke")
    @Headers("Content-Type: application/json")
    Response alfabeeBroke(
            @Header("label") String label,
            @Header("Authorization") String auth,
            @Header("Geo-Position") String pos);
}
