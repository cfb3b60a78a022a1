/*
 * Scans an object's public methods, including inherited public ones from getMethods, for
 * LoadMethod annotations. Each one found becomes a Create, Update or Destroy subscriber keyed by
 * the annotation's value. attachTo registers every subscriber with a DataCenter, and detachFrom
 * removes the same subscriber instances, so detaching only takes effect on the center the binder
 * was attached to.
 */
package com.evdetra.android.data.center.binder;

import app.http.store.DataCenter;
import app.loader.annotation.KeyedLoader;
import app.loader.annotation.LoadMethod;
import com.evdetra.android.h.c.RunOn;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ObjectBinder {

    private ArrayList<KeyedLoader> bindings = new ArrayList<>();

    public ObjectBinder(Object obj){
        bindings.clear();
        Method[] methods = obj.getClass().getMethods();
        for(Method method : methods){

            LoadMethod annotation = method.getAnnotation(LoadMethod.class);
            RunOn runOnThread = method.getAnnotation(RunOn.class);
            // Without a RunOn annotation the callback runs on the main thread.
            boolean runOnMain = true;
            if (runOnThread != null) {
                // A RunOn of MAIN keeps main-thread delivery, and any other mode switches the
                // subscriber to the ResultTask path.
                runOnMain = runOnThread.value() == RunOn.ThreadMode.MAIN;
            }
            if(annotation != null) {
                KeyedLoader listener = null;
                // The annotation's type picks the store event to listen for, and its isCopy flag
                // decides whether callbacks receive deep copies.
                switch (annotation.type()) {
                    case CREATE:
                        listener = new CreateSubscriber(obj, method, annotation.value(), annotation.isCopy(), runOnMain);
                        break;
                    case UPDATE:
                        listener = new UpdateSubscriber(obj, method, annotation.value(), annotation.isCopy(), runOnMain);
                        break;
                    case DESTROY:
                        listener = new DestroySubscriber(obj, method, annotation.value(), annotation.isCopy(), runOnMain);
                        break;
                }
                bindings.add(listener);
            }
        }
    }

    public void attachTo(DataCenter dataCenter){
        for (KeyedLoader event : bindings){
            // Each subscriber is added under its own event key, so one bound object can listen to
            // several keys at once.
            dataCenter.addListener(event.key(), event.getLoader());
        }
    }

    public void detachFrom(DataCenter dataCenter){
        for (KeyedLoader event : bindings){
            dataCenter.removeListener(event.key(), event.getLoader());
        }
    }

}
