/*
 * Base for the Realm repositories: holds the one Realm that every query and transaction of a
 * repository goes through, and reports whether it is still open.
 */
package eu.obvano.motveu.repository.realm;

import eu.obvano.motveu.repository.Repository;

import io.realm.Realm;

public abstract class RealmRepository implements Repository {
  private final Realm realm;
  
  public RealmRepository(Realm realm) {
    this.realm = realm;
  }
  
  @Override
  public boolean isOpen() {
    return !realm.isClosed();
  }
  
  public Realm getRealm() {
    return realm;
  }
}
