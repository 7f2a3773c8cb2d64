/*
 * Marks a public field whose String value names a request. RequestRegistry.register maps that name
 * to the RemoteRequest class given in clasz.
 */
package cn.dallevan.base.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteRequestKey {
    Class clasz();
}
