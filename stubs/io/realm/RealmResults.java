// Stand-in for Realm Java (io.realm): the stored objects a query matched; results of findAllAsync follow each commit that touches their class.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
  private final Realm realm;
  private final RealmQuery<E> query;
  private List<E> rows;
  private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
  
  RealmResults(Realm realm, RealmQuery<E> query) {
    this.realm = realm;
    this.query = query;
    this.rows = query.evaluate();
  }
  
  @Override
  public E get(int location) {
    return rows.get(location);
  }
  
  @Override
  public int size() {
    return rows.size();
  }
  
  /** The results are loaded at once, so a listener is first told when it is added. */
  public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
    realm.checkOpen();
    listeners.add(listener);
    listener.onChange(this);
  }
  
  public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
    listeners.remove(listener);
  }
  
  public boolean deleteAllFromRealm() {
    realm.checkInTransaction();
    boolean deleted = !rows.isEmpty();
    Realm.delete(query.getModelClass(), rows);
    rows = new ArrayList<>();
    return deleted;
  }
  
  Class<E> getModelClass() {
    return query.getModelClass();
  }
  
  void refresh() {
    rows = query.evaluate();
    for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
      listener.onChange(this);
    }
  }
}
