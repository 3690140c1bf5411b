// Stand-in for GrowingIO's @Instrumented marker (com.growingio.android.sdk.instrumentation), which
// Maven Central does not serve: it marks listener methods, and classes, that report to VdsAgent.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
