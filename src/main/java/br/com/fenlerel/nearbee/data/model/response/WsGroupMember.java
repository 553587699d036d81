/*
 * Pairs a group member's WsUser with the time they joined. The Date key holds text that
 * getEnterDate turns into a UTC Date on first call and caches.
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

public class WsGroupMember implements Serializable {
    @Expose(serialize = false)
    @SerializedName("Date")
    private String enterDateStr;
    private Date enterDate;
    @Expose(serialize = false)
    @SerializedName("User")
    private WsUser user;

    /**
     * Parses enterDateStr as dd-MM-yyyy HH:mm:ss in UTC. It returns null when the text is null,
     * empty or fails to parse, and it caches a result only on success.
     */
    public Date getEnterDate() {
        try {
            if (enterDate != null) {
                return enterDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (enterDateStr != null && !enterDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    enterDate = sdf.parse(enterDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return enterDate;
    }

    public void setEnterDate(Date enterDate) {
        this.enterDate = enterDate;
    }

    public WsUser getUser() {
        return user;
    }

    public void setUser(WsUser user) {
        this.user = user;
    }
}
