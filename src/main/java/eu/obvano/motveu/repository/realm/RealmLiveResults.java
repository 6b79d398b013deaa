/*
 * Adapts Realm query results to LiveData, pushing the current results on each change while the
 * LiveData has active observers.
 */
package eu.obvano.motveu.repository.realm;

import androidx.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.RealmModel;

import java.util.List;

public class RealmLiveResults<T extends RealmModel> extends LiveData<List<T>> {
  private RealmResults<T> results;
  
  /**
   * setValue must run on the main thread, so the results must come from a Realm opened on the main
   * thread.
   */
  private final RealmChangeListener<RealmResults<T>> listener =
      value -> setValue(value);
  
  public RealmLiveResults(RealmResults<T> results) {
    this.results = results;
  }
  
  @Override
  protected void onActive() {
    // The listener is attached only while the LiveData is active, so inactive LiveData stops
    // receiving changes.
    results.addChangeListener(listener);
  }
  
  @Override
  protected void onInactive() {
    results.removeChangeListener(listener);
  }
}
