/*
 * Created by ActivityResultHandler for each annotated method and stored under its request code;
 * the class declares no fields or methods.
 */
package com.evdetra.android.result.handler;

import java.lang.reflect.Method;

public class HandlerMethod {
    public HandlerMethod(Method method, Object o) {
    }
}
