/*
 * Holds one comment read from a response: its text, the occurrence it belongs to and the author as
 * a nested WsUser. It also keeps a date string that getCommentDate parses once into a cached Date,
 * using the pattern dd-MM-yyyy HH:mm:ss in UTC.
 */
package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WsComment implements Serializable {
    @Expose(serialize = false)
    @SerializedName("OccurrenceId")
    private Integer occurrenceId;
    @Expose(serialize = false)
    @SerializedName("Comment")
    private String comment;
    @Expose(serialize = false)
    @SerializedName("CommentDate")
    private String commentDateStr;
    private Date commentDate;
    @Expose(serialize = false)
    @SerializedName("User")
    private WsUser user;

    /**
     * Overrides the parsed value: getCommentDate returns any non-null commentDate without looking
     * at commentDateStr.
     */
    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }

    /**
     * Returns null when CommentDate was absent, empty or unparseable. Only a successful parse is
     * cached, so failures are retried on each call.
     */
    public Date getCommentDate() {
        try {
            if (commentDate != null) {
                return commentDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (commentDateStr != null && !commentDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    commentDate = sdf.parse(commentDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return commentDate;
    }

    public Integer getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(Integer occurrenceId) {
        this.occurrenceId = occurrenceId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public WsUser getUser() {
        return user;
    }

    public void setUser(WsUser user) {
        this.user = user;
    }

}
