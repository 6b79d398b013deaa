// Stand-in for Realm Java (io.realm): the direction of a sort key.
package io.realm;

public enum Sort {
  ASCENDING,
  DESCENDING
}
