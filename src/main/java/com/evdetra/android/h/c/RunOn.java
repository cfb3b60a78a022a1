/*
 * Method annotation kept at runtime that names the thread a method should run on: the main thread
 * by default, or a worker thread.
 */
package com.evdetra.android.h.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RunOn {
	ThreadMode value() default ThreadMode.MAIN;
	enum ThreadMode{
		MAIN,// 主线程
		WORK;// 工作线程
	}
}
