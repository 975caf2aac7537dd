/*
 * Provides one lazily created, app-wide Observable that pushes float progress values to its
 * registered observers.
 */
package com.cyvetix.cultour.receiver;

import java.util.Observable;

/**
 * 进度的被观察者，向观察者通知进度变化
 */

public class ProgressObservable extends Observable {

    private static ProgressObservable instance = null;

    public static ProgressObservable getInstance() {
        if (instance == null) {
            instance = new ProgressObservable();
        }
        return instance;
    }

    public void notifyProgress(float progress) {
        // setChanged must come first; without it, notifyObservers returns without calling any
        // observer.
        setChanged();
        notifyObservers(progress);
    }
}
