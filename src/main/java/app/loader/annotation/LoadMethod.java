/*
 * Method annotation kept at runtime, so marked methods can be found by reflection; it names the
 * event type and the key, and has an isCopy flag that defaults to false.
 */
package app.loader.annotation;

import app.http.store.StoreListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method that the store calls with the value of key value on the event type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoadMethod {
    StoreListener.Action type();

    String value();

    boolean isCopy() default false;
}
