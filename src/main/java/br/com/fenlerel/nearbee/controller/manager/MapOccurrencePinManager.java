/*
 * Keeps one process-wide table of MapOccurrencePin objects keyed by string, created lazily on the
 * first getInstance call.
 */
package br.com.fenlerel.nearbee.controller.manager;

import java.util.HashMap;

public class MapOccurrencePinManager {
    private static final String TAG = "MapOccurrencePinManager";

    private static MapOccurrencePinManager mSingleInstance = null;

    private HashMap<String, MapOccurrencePin> mOccurrencePinTable = null;

    private MapOccurrencePinManager(){
            mOccurrencePinTable = new HashMap<String, MapOccurrencePin>();
    }

    public static MapOccurrencePinManager getInstance() {
        if(mSingleInstance == null) {
            mSingleInstance = new MapOccurrencePinManager();
        }

        return mSingleInstance;
    }

    /**
     * Returns the live table itself, so changes made by one caller are seen by every other user of
     * the singleton.
     */
    public HashMap getOccurrencePinTable() {
        return mOccurrencePinTable;
    }
}
