/*
 * Media kinds, each pairing a numeric code with a schema string returned by getSchema; both values
 * are fixed per constant.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum MediaType {

    VOICE(1, "audio"),
    PHOTO(2, "image");

    private int value;
    private String schema;

    MediaType(int value,String schema){
        this.value = value;
        this.schema = schema;
    }

    public int getValue() {
        return value;
    }

    public String getSchema() {
        return schema;
    }
}
