package br.com.fenlerel.nearbee.data.model;

/**
 * A city of the city list; its text is its name.
 */
public class City {

    private final String mName;

    /**
     * @param name city name
     */
    public City(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
