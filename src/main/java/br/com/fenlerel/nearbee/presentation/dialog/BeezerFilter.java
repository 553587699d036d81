/*
 * Holds the home screen's on/off switches for each kind of beezer, plus a search radius, in a
 * Serializable object. The constructor loads the stored values through the PreferenceManager
 * singleton, so that singleton must be ready first. The setters change only this object and write
 * nothing back to preferences.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import java.io.Serializable;

public class BeezerFilter implements Serializable {

    // Tipos de Beezers
    private boolean emergencyEnabled = true;
    private boolean helpEnabled = true;
    private boolean businessEnabled = true;
    private boolean beezerEnabled = true;
    private boolean interactEnabled = true;
    private boolean alertEnabled = true;
    private boolean groupEnabled = true;

    /**
     * Same default the constructor uses when no radius is stored; the code gives it no unit.
     */
    private int radius = 20000;

    /**
     * Each flag defaults to true when nothing is stored. emergencyEnabled is not read here, so
     * every new filter starts with it true until setEmergencyEnabled is called.
     */
    public BeezerFilter() {
        helpEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_HELP, true);
        businessEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_BUSINESS, true);
        beezerEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_BEEZER, true);
        interactEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_INTERACT, true);
        alertEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_ALERT, true);
        groupEnabled = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_GROUP, true);
        radius = PreferenceManager.getInstance().getInt(PreferenceConstants.KEY_FLAG_HOME_FILTER_RADIUS, 20000);
    }

    public boolean isEmergencyEnabled() {
        return emergencyEnabled;
    }

    public void setEmergencyEnabled(boolean emergencyEnabled) {
        this.emergencyEnabled = emergencyEnabled;
    }

    public boolean isHelpEnabled() {
        return helpEnabled;
    }

    public void setHelpEnabled(boolean helpEnabled) {
        this.helpEnabled = helpEnabled;
    }

    public boolean isBusinessEnabled() {
        return businessEnabled;
    }

    public void setBusinessEnabled(boolean businessEnabled) {
        this.businessEnabled = businessEnabled;
    }

    public boolean isBeezerEnabled() {
        return beezerEnabled;
    }

    public void setBeezerEnabled(boolean beezerEnabled) {
        this.beezerEnabled = beezerEnabled;
    }

    public boolean isInteractEnabled() {
        return interactEnabled;
    }

    public void setInteractEnabled(boolean interactEnabled) {
        this.interactEnabled = interactEnabled;
    }

    public boolean isAlertEnabled() {
        return alertEnabled;
    }

    public void setAlertEnabled(boolean alertEnabled) {
        this.alertEnabled = alertEnabled;
    }

    public boolean isGroupEnabled() {
        return groupEnabled;
    }

    public void setGroupEnabled(boolean groupEnabled) {
        this.groupEnabled = groupEnabled;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Accepts any int; no range is checked here.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

}
