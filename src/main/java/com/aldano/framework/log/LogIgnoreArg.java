/*
 * Marker annotation kept at run time on fields and parameters. It has no members, so only its
 * presence can be read by reflection.
 */
package com.aldano.framework.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface LogIgnoreArg {
}
