/*
 * Tags picture data as URL or BASE64, each exposing a number through getvalue.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum PictureType {
    URL(1),
    BASE64(2);

    private int value;

    PictureType(int value){
        this.value = value;
    }

    public int getvalue() {
        return value;
    }

}
