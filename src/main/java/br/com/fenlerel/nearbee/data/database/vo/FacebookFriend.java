package br.com.fenlerel.nearbee.data.database.vo;

/**
 * A Facebook friend of the signed-in user, by Facebook id
 * (greenDAO 2.1 entity mapped to table "FACEBOOK_FRIEND").
 */
public class FacebookFriend {

    private Long id;
    private String facebookId;

    public FacebookFriend() {
    }

    public FacebookFriend(Long id, String facebookId) {
        this.id = id;
        this.facebookId = facebookId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

}
