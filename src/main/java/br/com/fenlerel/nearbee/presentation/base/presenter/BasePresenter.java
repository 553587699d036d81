/*
 * Defines lifecycle hooks for a presenter that mirror an Android screen's lifecycle. Every hook is
 * an empty @CallSuper method, so a subclass overrides only the events it needs and must still call
 * up. nullPresenter returns an anonymous subclass with no overrides, so every call on it does
 * nothing.
 */
package br.com.fenlerel.nearbee.presentation.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base presenter class.
 * <p/>
 * The methods in this class mimic those of the Android lifecycle.
 */
public abstract class BasePresenter {

    @NonNull
    public static BasePresenter nullPresenter(@NonNull Context context) {
        return new BasePresenter() { };
    }

    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @CallSuper
    public void onStart() {

    }

    @CallSuper
    public void onResume() {

    }

    @CallSuper
    public void onPause() {

    }

    @CallSuper
    public void onStop() {

    }

    @CallSuper
    public void onDestroy() {

    }

    @CallSuper
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {

    }

    /**
     * Empty, so nothing is written to outState unless a subclass adds it.
     */
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

}
