/*
 * Runtime-retained parameter annotation with a string value defaulting to "key" and an isUrlEncode
 * flag defaulting to true.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface UrlParam {
	public String value() default "key";

	public boolean isUrlEncode() default true;

}
