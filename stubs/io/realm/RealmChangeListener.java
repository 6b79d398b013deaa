// Stand-in for Realm Java (io.realm): told of each change to the results it is added to.
package io.realm;

public interface RealmChangeListener<T> {
  void onChange(T t);
}
