// Stand-in for Realm Java (io.realm), whose AAR holds only Android native libraries: an in-memory object store that every instance of the default configuration shares within the process.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
  private static boolean initialized;
  private static final Map<Class<?>, Table> tables = new HashMap<>();
  private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();
  private static final Set<Realm> openInstances = new LinkedHashSet<>();
  /** Classes written, deleted from or read for writing in the current transaction. */
  private static final Set<Class<?>> touched = new HashSet<>();
  private static boolean inTransaction;
  
  /** Results of findAllAsync, re-evaluated after each commit that touches their class. */
  private final List<RealmResults<?>> liveResults = new ArrayList<>();
  private boolean closed;
  
  public interface Transaction {
    void execute(Realm realm);
    
    interface OnSuccess {
      void onSuccess();
    }
    
    interface OnError {
      void onError(Throwable error);
    }
  }
  
  /** The stored objects of one model class in insertion order, with a lookup by primary key. */
  private static final class Table {
    final List<RealmModel> rows = new ArrayList<>();
    final Set<RealmModel> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    final Map<Object, RealmModel> byKey = new HashMap<>();
    Field key;
    
    Table(Class<?> clazz) {
      for (Field field : fields(clazz)) {
        if (field.isAnnotationPresent(PrimaryKey.class)) key = field;
      }
    }
  }
  
  private Realm() {
  }
  
  public static synchronized void init(Context context) {
    if (context == null) throw new IllegalArgumentException("Non-null context required.");
    initialized = true;
  }
  
  public static synchronized Realm getDefaultInstance() {
    if (!initialized) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
    // Each call makes a separate instance that closes on its own, whereas Realm gives a thread one
    // cached, counted instance.
    Realm realm = new Realm();
    openInstances.add(realm);
    return realm;
  }
  
  public void close() {
    closed = true;
    liveResults.clear();
    openInstances.remove(this);
  }
  
  public boolean isClosed() {
    return closed;
  }
  
  public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
    checkOpen();
    // Objects read inside a write may be changed in place, so their class counts as touched.
    if (inTransaction) touched.add(clazz);
    return new RealmQuery<>(this, clazz);
  }
  
  public void executeTransaction(Transaction transaction) {
    checkOpen();
    // The flag is shared by all instances and threads, so a write begun on another thread throws
    // here, where Realm makes that thread wait.
    if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
    inTransaction = true;
    boolean done = false;
    try {
      transaction.execute(this);
      done = true;
    } finally {
      inTransaction = false;
      // On failure only the touched classes are forgotten; rows already stored or deleted stay,
      // unlike Realm, which cancels the transaction and undoes its writes.
      if (!done) touched.clear();
    }
    Set<Class<?>> changed = new HashSet<>(touched);
    touched.clear();
    // Live results of every open instance are refreshed synchronously before this method returns;
    // Realm delivers such changes later through each thread's looper.
    for (Realm realm : new ArrayList<>(openInstances)) {
      for (RealmResults<?> results : new ArrayList<>(realm.liveResults)) {
        if (!realm.closed && changed.contains(results.getModelClass())) results.refresh();
      }
    }
  }
  
  public void executeTransactionAsync(Transaction transaction) {
    executeTransactionAsync(transaction, null, null);
  }
  
  public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
    executeTransactionAsync(transaction, onSuccess, null);
  }
  
  /** Runs at once on the calling thread; the callbacks follow the commit and its notifications. */
  public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
    // Realm runs the transaction on a background thread and posts the callbacks to the caller's
    // looper; here everything happens inside this call.
    try {
      executeTransaction(transaction);
    } catch (RuntimeException e) {
      if (onError == null) throw e;
      onError.onError(e);
      return;
    }
    if (onSuccess != null) onSuccess.onSuccess();
  }
  
  public void insertOrUpdate(RealmModel object) {
    checkInTransaction();
    copy(object, new IdentityHashMap<>(), true);
  }
  
  public void insertOrUpdate(Collection<? extends RealmModel> objects) {
    checkInTransaction();
    Map<Object, Object> copies = new IdentityHashMap<>();
    for (RealmModel object : objects) copy(object, copies, true);
  }
  
  @SuppressWarnings("unchecked")
  public <E extends RealmModel> E copyFromRealm(E realmObject) {
    checkOpen();
    if (realmObject == null || !table(realmObject.getClass()).managed.contains(realmObject)) {
      throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
    }
    return (E) copy(realmObject, new IdentityHashMap<>(), false);
  }
  
  public void deleteAll() {
    checkInTransaction();
    touched.addAll(tables.keySet());
    tables.clear();
  }
  
  void checkOpen() {
    if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
  }
  
  void checkInTransaction() {
    checkOpen();
    if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
  }
  
  void addLiveResults(RealmResults<?> results) {
    liveResults.add(results);
  }
  
  /** The stored (managed) objects of a class, in insertion order. */
  @SuppressWarnings("unchecked")
  static <E extends RealmModel> List<E> rows(Class<E> clazz) {
    return new ArrayList<>((List<E>) table(clazz).rows);
  }
  
  static void delete(Class<?> clazz, Collection<? extends RealmModel> rows) {
    Table table = table(clazz);
    Set<RealmModel> gone = Collections.newSetFromMap(new IdentityHashMap<>());
    gone.addAll(rows);
    table.rows.removeIf(gone::contains);
    for (RealmModel row : gone) {
      table.managed.remove(row);
      if (table.key != null) table.byKey.remove(read(table.key, row), row);
    }
    touched.add(clazz);
  }
  
  static Object fieldValue(Object row, String name) {
    for (Field field : fields(row.getClass())) {
      if (field.getName().equals(name)) return read(field, row);
    }
    throw new IllegalArgumentException("Field '" + name + "' is not stored in " + row.getClass().getSimpleName());
  }
  
  private static Table table(Class<?> clazz) {
    return tables.computeIfAbsent(clazz, Table::new);
  }
  
  /**
   * Copies a value field by field, either into the store (a stored object with the same primary
   * key is updated in place; linked objects are stored too) or out of it (a detached copy).
   * Ignored fields are neither stored nor copied out.
   */
  @SuppressWarnings("unchecked")
  private static Object copy(Object value, Map<Object, Object> copies, boolean intoStore) {
    if (value instanceof Date) return new Date(((Date) value).getTime());
    if (value instanceof List) {
      List<Object> list;
      try {
        list = (List<Object>) value.getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        list = new ArrayList<>();
      }
      for (Object item : (List<?>) value) list.add(copy(item, copies, intoStore));
      return list;
    }
    if (!(value instanceof RealmModel)) return value;
    Object target = copies.get(value);
    if (target != null) return target;
    Class<?> clazz = value.getClass();
    if (intoStore) {
      Table table = table(clazz);
      if (table.managed.contains(value)) return value;
      Object key = table.key != null ? read(table.key, value) : null;
      RealmModel row = table.key != null ? table.byKey.get(key) : null;
      if (row == null) {
        // Stored rows are ordinary objects, so setting their fields outside a transaction goes
        // unchecked, unlike Realm, which throws IllegalStateException.
        row = (RealmModel) newInstance(clazz);
        table.rows.add(row);
        table.managed.add(row);
        if (table.key != null) table.byKey.put(key, row);
      }
      touched.add(clazz);
      target = row;
    } else {
      target = newInstance(clazz);
    }
    copies.put(value, target);
    for (Field field : fields(clazz)) write(field, target, copy(read(field, value), copies, intoStore));
    return target;
  }
  
  private static Object newInstance(Class<?> clazz) {
    try {
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments", e);
    }
  }
  
  private static synchronized List<Field> fields(Class<?> clazz) {
    List<Field> fields = fieldCache.get(clazz);
    if (fields == null) {
      fields = new ArrayList<>();
      for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
        for (Field field : c.getDeclaredFields()) {
          int modifiers = field.getModifiers();
          if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
              || field.isAnnotationPresent(Ignore.class)) continue;
          field.setAccessible(true);
          fields.add(field);
        }
      }
      fieldCache.put(clazz, fields);
    }
    return fields;
  }
  
  private static Object read(Field field, Object object) {
    try {
      return field.get(object);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
  
  private static void write(Field field, Object object, Object value) {
    try {
      field.set(object, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
