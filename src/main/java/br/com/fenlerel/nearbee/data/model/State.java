package br.com.fenlerel.nearbee.data.model;

/**
 * A state of the state list; its text is its name.
 */
public class State {

    private final String mName;

    /**
     * @param name state name
     */
    public State(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
