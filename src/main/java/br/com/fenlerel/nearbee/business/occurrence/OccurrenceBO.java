package br.com.fenlerel.nearbee.business.occurrence;

import android.graphics.Bitmap;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.dao.occurrence.AppOccurrenceViewedDAO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;
import br.com.fenlerel.nearbee.data.model.enums.FinishReason;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsComment;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.download.DownloadManager;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * To create, modify and search occurrences in the system.
 *
 */
public class OccurrenceBO {

    /**
     * Every method below loops until its failure counter reaches its limit, so each limit must be
     * positive. With 0 a loop body never runs and the method throws at once. With 1, a token
     * restored after INVALID_TOKEN is only used by the next public call, because no second pass
     * happens.
     */
    private static final int ATTEMPTS = 1;
    /**
     * Read-only calls (getOccurrence, getOccurrenceList, getOccurrenceFull) get two passes. An
     * INVALID_TOKEN on the first pass restores the token, and the second pass can then succeed
     * with it.
     */
    private static final int ATTEMPTS_GET = 2;
    /**
     * Separate from ATTEMPTS so media uploads, which re-encode the whole file on every pass, can
     * be tuned on their own.
     */
    private static final int MEDIA_ATTEMPTS = 1;
    private static final String TAG = OccurrenceBO.class.getSimpleName();

    /**
     * To create an occurrence.
     *
     * @param uecId the UEC id.
     * @param location the coordinates.
     * @param visibility the visibility for attached items (photos and audios)
     * @param anonymous occurrence is anonymous or not.
     * @return the created {@link WsOccurrence}.
     */
    public synchronized WsOccurrence createOccurrence(int uecId, Location location, VisibilityType visibility, boolean anonymous)
            throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        // The connection check runs before any attempt, so an offline device fails here and never
        // reaches the retry loop.
        connectionBO.assertInternetConnection();
        // Reset attempt counter
        int attempt = 0;
        // The counter only grows on WebServiceException. Any other exception, including a failure
        // inside getAuthenticatedUser, leaves the method immediately without being counted.
        while (attempt != ATTEMPTS) {
            // UserBO and the user are fetched again on every pass, so a token restored in the
            // catch block below is the one sent on the next pass.
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.createOccurrence(user.getToken(), location, uecId, visibility, anonymous);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error creating occurrence, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                // Only INVALID_TOKEN triggers recovery. Every other error code just uses up an
                // attempt.
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error creating occurrence, tried "+ATTEMPTS+" times");
        // Reached only after all attempts failed. The message reports the limit, not the number of
        // passes actually made.
        throw new BusinessException("Error creating occurrence, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }

    /**
     * To create a full Occurrence
     *
     * @param beezer The alert object
     * @return WsOccurrence Occurrence created
     * @throws br.com.fenlerel.nearbee.business.BusinessException
     */
    public synchronized WsOccurrence createBeezer(@NonNull Beezer beezer) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        //Save bitmap from Beezer to file, encode in base64 and put inside beezer object
        List<String> bitmapBase64List = new ArrayList<>();
        List<Bitmap> bitmapList = beezer.getBitmapList();
        // With a null or empty bitmap list, setBitmapBase64List is never called. The beezer keeps
        // whatever base64 list it already had.
        if ((bitmapList != null) && (!bitmapList.isEmpty())) {
            int count = 0;
            for (Bitmap bitmap :bitmapList) {
                String base64File, imageName;
                // The counter starts at 1, so images are named nearbee_picture1.jpeg,
                // nearbee_picture2.jpeg and so on. Every call reuses these names in the external
                // cache dir, so each call overwrites the files of the previous one.
                imageName = "nearbee_picture"+(++count)+".jpeg";
                File tmpImageFile;
                try {
                    // The image is written to disk first because the base64 encoder reads from a
                    // File, not from a Bitmap.
                    tmpImageFile = ImageDecoder.saveImageBitmap(
                            bitmap,
                            DefaultApplication.getAppContext().getExternalCacheDir(),
                            imageName
                    );
                    base64File = Util.encodeFileToBase64(tmpImageFile);
                    // With S being PHOTO's schema, an image becomes
                    // "data:S/jpeg;base64,<payload>". The subtype is always jpeg, matching the
                    // file name above.
                    bitmapBase64List.add("data:"+MediaType.PHOTO.getSchema()+"/jpeg;base64,"+base64File);
                } catch (Exception e) {
                    Log.e(TAG, "Error saving image file");
                }
            }
            // The list is set even when every image failed. In that case the beezer is sent with
            // an empty list.
            beezer.setBitmapBase64List(bitmapBase64List);
        }

        // Reset attempt counter
        int attempt = 0;

        // Image encoding above runs once. Only the web service call is repeated on later passes.
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.createBeezer(user.getToken(), beezer);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error creating beezer, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }

        Log.e(TAG, "Error creating beezer, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error creating beezer, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }
    /**
     * To send a media file to an occurrence
     *
     * @param occurrenceId Occurrence id
     * @param filePath The file path (full path with extension)
     * @param type The MediaType Enum
     * @param location The location where the media has been uploaded
     * @return WsOccurrence Occurrence updated
     * @throws br.com.fenlerel.nearbee.business.BusinessException
     */
    public synchronized WsOccurrence sendOccurrenceMedia(long occurrenceId, String filePath, MediaType type, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        // The connection check runs before path validation, so an offline device reports the
        // connection error even when the path is also bad.
        connectionBO.assertInternetConnection();

        // A null or empty path is rejected before new File is called. File would throw on null,
        // and an empty path names no file.
        if ((filePath == null) || (filePath.isEmpty())) {
            Log.e(TAG, "Invalid file path");
            throw new BusinessException("Invalid file path", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "Invalid file");
            throw new BusinessException("Invalid file", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
        }
        // Reset attempt counter
        int attempt = 0;
        while (attempt != MEDIA_ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                // The data URI is built inside the try, so the file is read and encoded again on
                // every attempt. The subtype comes from the path: for a path ending in .m4a the
                // URI reads "data:<schema>/m4a;base64,<payload>". The schema depends on the media
                // type.
                String uri = "data:"+type.getSchema()+"/"+ Util.getFileExtension(filePath) +";base64,"+Util.encodeFileToBase64(file);
                return wsc.sendOccurrenceMedia(user.getToken(), location, occurrenceId, type, uri);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence media, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence media, tried "+MEDIA_ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence media, tried "+MEDIA_ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }

    /**
     * To send an authority alert for an occurrence.
     *
     * @param occurrenceId id of occurrence previously created.
     * @param alertId the alert id.
     * @param location current occurrence location.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence sendAuthorityAlert(long occurrenceId, int alertId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendOccurrenceAuthorityAlert(user.getToken(), location, occurrenceId, alertId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence authority alert, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence authority alert, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence authority alert, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_AUTHORITY_ALERT_ERROR);
    }

    /**
     * Send a description, from user, about an occurrence in the application
     *
     * @param occurrenceId id of occurrence previously created.
     * @param description the description text.
     * @param location current user location.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence sendDescription(long occurrenceId, String description, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendOccurrenceDescription(user.getToken(), location, occurrenceId, description);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence authority alert, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence authority alert, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence authority alert, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_AUTHORITY_ALERT_ERROR);
    }

    /**
     * Send the selected item id associated with Beezer to your occurrence
     *
     * @param occurrenceId id of occurrence previously created.
     * @param itemId Item of occurrence selected.
     * @param location current user location.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence sendItemId(long occurrenceId, int itemId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendOccurrenceItem(user.getToken(), location, occurrenceId, itemId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence itemid, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence itemid, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence itemid, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_ERROR);
    }

    /**
     * To inform the system that an occurrence is still in progress.
     *
     * @param occurrenceId id of occurrence previously created.
     * @param location geolocation.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence increase(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendIncrease(user.getToken(), location, occurrenceId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence increase, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence increase, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence increase, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_INCREASE_ERROR);
    }

    /**
     * To inform the system that an occurrence has ended.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @param reason why the occurrence is ending. See {@link FinishReason}
     * @return the web service result.
     * @throws BusinessException
     */
    public synchronized boolean finish(long occurrenceId, Location location, FinishReason reason) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.finish(user.getToken(), location, occurrenceId, reason);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence increase, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence increase, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence increase, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_FINISH_ERROR);
    }

    /**
     * To inform that you will silent the occurrence.
     *
     * @param occurrenceId occurrence id previously created.
     * @param location geolocation.
     * @return the web service result.
     * @throws BusinessException
     */
    public synchronized boolean silent(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendSilent(user.getToken(), location, occurrenceId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence silent, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence silent, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence silent, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_INCREASE_ERROR);
    }

    /**
     * To follow an occurrence.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @return the web service result.
     * @throws BusinessException
     */
    public synchronized boolean follow(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendFollow(user.getToken(), location, occurrenceId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence follow, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence follow, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence follow, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_FOLLOW_ERROR);
    }

    /**
     * To no longer follow an occurrence.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @return the web service result.
     * @throws BusinessException
     */
    public synchronized boolean unFollow(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.sendUnFollow(user.getToken(), location, occurrenceId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence unfollow, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence unfollow, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence unfollow, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_UNFOLLOW_ERROR);
    }

    /**
     * Adds a comment to an occurrence.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @param comment the comment.
     * @return {@link WsComment}
     * @throws BusinessException
     */
    public synchronized WsComment comment(long occurrenceId, Location location, String comment) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                WsComment commentResponse = wsc.sendOccurrenceComment(user.getToken(), location, occurrenceId, comment);
                // The response is given the local authenticated user, converted to its web-service
                // form. The caller can then show the author without another request.
                commentResponse.setUser(userBO.DatabaseToWs(user));
                return commentResponse;
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence comment, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence comment, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence comment, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_COMMENT_ERROR);
    }

    /**
     * Brings you a simple occurrence.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence getOccurrence(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.getOccurrence(user.getToken(), location, occurrenceId);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error getting occurrence, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error getting occurrence, tried "+ATTEMPTS_GET+" times");
        throw new BusinessException("Error getting occurrence, tried "+ATTEMPTS_GET+" times", BusinessException.BusinessErrorCode.OCCURRENCE_GET_ERROR);
    }

    /**
     * To list occurrences by tag around a position.
     *
     * @param tag occurrence tag
     * @param rectangle the map position
     * @return {@link WsOccurrence} list
     */
    public synchronized List<WsOccurrence> getOccurrenceList(int tag, LatLng rectangle) throws BusinessException {
        // Same connection check as the other methods, without keeping the ConnectionBO.
        new ConnectionBO().assertInternetConnection();
        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                // The rectangle parameter is a single LatLng and is passed straight to the web
                // service together with the tag.
                List<WsOccurrence> occurrenceList = wsc.getOccurrenceList(user.getToken(), rectangle, tag);
                // The viewed ids are read only after the list has been fetched, so a failed fetch
                // never touches local storage.
                List<Long> occurrenceViewedList = getOccurrenceViewedList();
                // Mark all occurrences already viewed to get on the UI marked as viewed somehow
                for (WsOccurrence occurrence : occurrenceList) {
                    // An empty viewed list marks everything as not viewed without searching.
                    // Otherwise each occurrence is marked viewed only if its id is in the stored
                    // list, so ids never saved through saveOccurrenceViewed always show as not
                    // viewed.
                    occurrence.setViewed(!occurrenceViewedList.isEmpty() && occurrenceViewedList.contains(occurrence.getId()));
                }
                return occurrenceList;
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error getting occurrence list, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error getting occurrence list, tried "+ATTEMPTS_GET+" times");
        throw new BusinessException("Error getting occurrence list, tried "+ATTEMPTS_GET+" times", BusinessException.BusinessErrorCode.OCCURRENCE_GET_LIST_ERROR);
    }

    /**
     * To get the full occurrence data.
     *
     * @param occurrenceId the id of the occurrence previously created.
     * @param location the geolocation.
     * @return a complete {@link WsOccurrence} object.
     * @throws BusinessException
     */
    public synchronized WsOccurrence getOccurrenceFull(long occurrenceId, Location location) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                WsOccurrence occurrence = wsc.getOccurrenceFull(user.getToken(), location, occurrenceId);
                // Download the voice message and save path to the object
                String voiceMessage = occurrence.getVoiceMessage();
                // A null or empty voice message skips the download and leaves the field as the
                // server sent it.
                if(voiceMessage != null && !voiceMessage.isEmpty()) {
                    // For occurrence id 42 the path is <external cache>/Nearbee/42.m4a. Each
                    // occurrence has one fixed file, so loading the same occurrence again writes
                    // over it.
                    String localFilePath =
                            DefaultApplication.getAppContext().getExternalCacheDir()
                                    +"/Nearbee/"
                                    +occurrence.getId()
                                    +".m4a";
                    // The download runs inside the synchronized method and the try block, so it
                    // holds the instance lock until it returns.
                    // Once the file is written whole, the server URL is replaced by the local
                    // path; after a failed download callers get the remote address.
                    if (DownloadManager.downloadFromURL(localFilePath,voiceMessage)) {
                        occurrence.setVoiceMessage(localFilePath);
                    }
                }
                return occurrence;
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error getting full occurrence, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error getting full occurrence, tried "+ATTEMPTS_GET+" times");
        throw new BusinessException("Error getting full occurrence, tried "+ATTEMPTS_GET+" times", BusinessException.BusinessErrorCode.OCCURRENCE_GET_FULL_ERROR);
    }

    /**
     * Send the Beezer evaluation to your occurrence
     *
     * @param occurrenceId id of occurrence previously created.
     * @param tagIds Ids of tags selected.
     * @param type EvaluationType type.
     * @param description Value of description field
     * @param location current user location.
     * @return {@link WsOccurrence}
     * @throws BusinessException
     */
    public synchronized WsOccurrence evaluate(long occurrenceId, Location location, String description, EvaluationType type, List<Long> tagIds) throws BusinessException {
        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // Reset attempt counter
        int attempt = 0;
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WebServiceClient wsc = new WebServiceClient();
                return wsc.evaluateBeezer(user.getToken(), location, occurrenceId, description, type, tagIds);
            } catch (WebServiceException ex) {
                attempt++;
                String message = "Error send occurrence comment, attempt " + attempt + " message: " + ex.getMessage();
                Log.e(TAG, message);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(TAG, "Error send occurrence comment, tried "+ATTEMPTS+" times");
        throw new BusinessException("Error send occurrence comment, tried "+ATTEMPTS+" times", BusinessException.BusinessErrorCode.OCCURRENCE_COMMENT_ERROR);
    }
    /**
     * Mark the occurrence as viewed.
     *
     * @param occurrence the viewed occurrence
     */
    public void saveOccurrenceViewed(WsOccurrence occurrence) {
        // Save as viewed
        AppOccurrenceViewedDAO occurrenceViewedDAO = new AppOccurrenceViewedDAO();
        // Stores only the id. getOccurrenceList later matches occurrences against these ids to set
        // the viewed flag.
        occurrenceViewedDAO.markOccurrenceViewed(occurrence.getId());
    }

    /**
     * Get list of occurrences viewed by this user
     *
     * @return List of {@link Long} object
     */
    private List<Long> getOccurrenceViewedList() {
        AppOccurrenceViewedDAO occurrenceViewedDAO = new AppOccurrenceViewedDAO();
        return occurrenceViewedDAO.getViewedList();
    }
}
