package br.com.fenlerel.nearbee.data.model.response;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone agenda. Only the exposed fields are sent; the picture stays on the
 * device.
 */
public class WsContact {

    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Phones")
    private List<String> phoneList = new ArrayList<>();
    @Expose
    @SerializedName("Emails")
    private List<String> emailList = new ArrayList<>();
    private Uri userPicture;

    /**
     * @param name        contact name
     * @param userPicture contact picture, may be null
     */
    public WsContact(String name, Uri userPicture) {
        this.name = name;
        this.userPicture = userPicture;
    }

    public String getName() {
        return name;
    }

    public Uri getUserPicture() {
        return userPicture;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public List<String> getEmailList() {
        return emailList;
    }
}
