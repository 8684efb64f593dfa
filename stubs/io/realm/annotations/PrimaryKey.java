// Stand-in for Realm.
package io.realm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Unlike Realm, which keeps this annotation at class retention and limits it to fields, this stub
 * keeps it at runtime and allows any target.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
}
