// Stand-in for Realm.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
