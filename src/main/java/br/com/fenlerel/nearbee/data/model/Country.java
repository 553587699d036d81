package br.com.fenlerel.nearbee.data.model;

/**
 * A country of the country list; its text is its name.
 */
public class Country {

    private static final String BRAZIL = "Brasil";

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * @return true for Brazil, the only country whose cities are listed
     */
    public boolean isBrazil() {
        return BRAZIL.equalsIgnoreCase(mName);
    }

    @Override
    public String toString() {
        return mName;
    }
}
