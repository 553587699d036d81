package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An entry of the user's wallet: a credit or a debit.
 */
public class WsWalletItem {

    @SerializedName("Value")
    private double value;
    /**
     * 1 invite, 2 alfabee, 3 monitorbee, 4 debit.
     */
    @SerializedName("Type")
    private int type;
    /**
     * Name of the user or item the entry comes from.
     */
    @SerializedName("SonName")
    private String sonName;
    @SerializedName("RegisterDate")
    private String registerDateStr;
    private Date registerDate;

    public double getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public String getSonName() {
        return sonName;
    }

    /**
     * Parses registerDateStr the first time it is called, as UTC "dd-MM-yyyy HH:mm:ss". A bad
     * string yields null.
     */
    public Date getRegisterDate() {
        if (registerDate == null && registerDateStr != null && !registerDateStr.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                registerDate = sdf.parse(registerDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return registerDate;
    }
}
