package br.com.fenlerel.nearbee.mechanism.firebase;

/**
 * An app version name such as "1.4.2", ordered part by part as numbers.
 */
public class Version implements Comparable<Version> {

    private final String mVersion;

    /**
     * @param version version name, parts split by dots
     */
    public Version(String version) {
        mVersion = version;
    }

    /**
     * @return the version name
     */
    public String get() {
        return mVersion;
    }

    /**
     * A missing part counts as 0, so "1.2" equals "1.2.0".
     *
     * @throws NumberFormatException when a part is not a number
     */
    @Override
    public int compareTo(Version other) {
        String[] mine = mVersion.split("\\.");
        String[] theirs = other.mVersion.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
