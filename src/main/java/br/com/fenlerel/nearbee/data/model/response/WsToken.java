package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The "Token" object of the authentication reply.
 */
public class WsToken {

    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
