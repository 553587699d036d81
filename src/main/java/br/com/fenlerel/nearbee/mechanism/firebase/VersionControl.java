package br.com.fenlerel.nearbee.mechanism.firebase;

import br.com.fenlerel.nearbee.data.model.enums.VersionBlockMode;

/**
 * How the installed version stands against the published ones.
 */
public class VersionControl {

    private final VersionBlockMode mBlockMode;
    private final Version mLatestAppVersion;

    /**
     * @param blockMode        what the installed version may do
     * @param latestAppVersion latest version published
     */
    public VersionControl(VersionBlockMode blockMode, Version latestAppVersion) {
        mBlockMode = blockMode;
        mLatestAppVersion = latestAppVersion;
    }

    /**
     * @return BLOCK below the minimum version, WARNING below the latest, UPDATED otherwise, or
     * INVALID when the versions can't be compared
     */
    public VersionBlockMode getBlockMode() {
        return mBlockMode;
    }

    /**
     * @return the latest version published
     */
    public Version getLatestAppVersion() {
        return mLatestAppVersion;
    }
}
