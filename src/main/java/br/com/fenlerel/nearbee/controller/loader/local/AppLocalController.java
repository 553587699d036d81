/*
 * Builds the country and city pick lists from string-array resources on a background thread and
 * delivers them through a ControllerListener. loadCountryList() and loadCityList() each start a
 * fresh task on AsyncTask's thread pool. The task reads the app-wide Context from
 * DefaultApplication and wraps each string in a model object. On failure it stores an error code
 * in the mErrorCode field it inherits from BaseLoader, and passing the list or the code to the
 * listener is left to BaseLoader. A failure to start a task is instead reported straight to the
 * listener.
 */
package br.com.fenlerel.nearbee.controller.loader.local;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseLoader;
import br.com.fenlerel.nearbee.data.model.City;
import br.com.fenlerel.nearbee.data.model.Country;
import br.com.fenlerel.nearbee.data.model.State;

import java.util.ArrayList;
import java.util.List;

public class AppLocalController {

    /*
        TASKS
    */


    private class CountryListTask extends BaseLoader<Void, Void, List<Country>> {

        public CountryListTask(@NonNull ControllerListener listener) {
            super(listener);
        }

        /**
         * Keeps the resource order: a three-entry array yields three Country objects with those
         * names, in the same order. Any exception leaves list null and sets ERROR_USER_COUNTRY.
         */
        @Override
        protected List<Country> doInBackground(Void... values) {

            List<Country> list = null;

            try {
                Resources res = DefaultApplication.getAppContext().getResources();
                String[] countries = res.getStringArray(R.array.array_countries);

                list = new ArrayList<Country>();

                for (String countryName : countries) {
                    Country country = new Country();
                    country.setName(countryName);
                    list.add(country);
                }

            } catch (Exception e) {
                mErrorCode = BusinessException.BusinessErrorCode.ERROR_USER_COUNTRY;
            }

            return list;
        }
    }

    private class CityListTask extends BaseLoader<Void, Void, List<City>> {


        public CityListTask(@NonNull ControllerListener listener) {
            super(listener);
        }

        /**
         * Returns one City per entry of the city array, in array order. Any exception, including
         * one raised while reading the state array first, leaves list null and sets GENERIC_ERROR.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected List<City> doInBackground(Void... values) {

            List<City> list = null;

            try {
                Context appCtx = DefaultApplication.getAppContext();
                Resources res = appCtx.getResources();
                String[] states = res.getStringArray(R.array.array_states);
                List<State> listState = new ArrayList<State>();
                for (String value : states) {
                    listState.add(new State(value));
                }

                res = appCtx.getResources();
                String[] cities = res.getStringArray(R.array.array_city);
                list = new ArrayList<City>();
                for (String cityName : cities) {
                    City city = new City(cityName);
                    list.add(city);
                }

            } catch (Exception e) {
                mErrorCode = BusinessException.BusinessErrorCode.GENERIC_ERROR;
            }

            return list;
        }
    }

    /*
        METHODS
    */


    public synchronized void loadCountryList(ControllerListener<List<Country>> listener) {

        try {

            // Submitting can throw, for example RejectedExecutionException when the pool will not
            // accept the task; the catch below turns that into an immediate onError call.
            new CountryListTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.ERROR_USER_COUNTRY);
            }
        }
    }

    public synchronized void loadCityList(ControllerListener<List<City>> listener) {

        try {

            // If starting the task fails, the listener gets ERROR_USER_CITY here, whereas a
            // failure inside the running task reports GENERIC_ERROR.
            new CityListTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.ERROR_USER_CITY);
            }
        }
    }

}
