// Stand-in for Realm (its native core cannot load on the JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
