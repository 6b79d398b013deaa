// Stand-in for Realm Java (io.realm): conditions, groups and sort keys over the stored objects of one class.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
  private final Realm realm;
  private final Class<E> clazz;
  /** The innermost open group is first; the outermost (the whole query) is last. */
  private final Deque<Group> groups = new ArrayDeque<>();
  private String[] sortFields = {};
  private Sort[] sortOrders = {};
  
  /**
   * Alternatives split by or(); the conditions of one alternative are ANDed. An alternative with no
   * conditions (so also an empty group) is true.
   */
  private static final class Group implements Predicate<Object> {
    final boolean negated;
    final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
    boolean notNext;
    
    Group(boolean negated) {
      this.negated = negated;
      alternatives.add(new ArrayList<>());
    }
    
    @Override
    public boolean test(Object row) {
      for (List<Predicate<Object>> conditions : alternatives) {
        if (conditions.stream().allMatch(condition -> condition.test(row))) return !negated;
      }
      return negated;
    }
  }
  
  RealmQuery(Realm realm, Class<E> clazz) {
    this.realm = realm;
    this.clazz = clazz;
    groups.push(new Group(false));
  }
  
  Class<E> getModelClass() {
    return clazz;
  }
  
  public RealmQuery<E> equalTo(String fieldName, Long value) {
    return add(fieldName, v -> value == null ? v == null : v instanceof Number && ((Number) v).longValue() == value);
  }
  
  public RealmQuery<E> equalTo(String fieldName, String value) {
    return add(fieldName, v -> Objects.equals(v, value));
  }
  
  public RealmQuery<E> contains(String fieldName, String value) {
    return contains(fieldName, value, Case.SENSITIVE);
  }
  
  public RealmQuery<E> contains(String fieldName, String value, Case casing) {
    return add(fieldName, v -> v != null && (casing == Case.INSENSITIVE
        ? v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
        : v.toString().contains(value)));
  }
  
  public RealmQuery<E> in(String fieldName, Long[] values) {
    if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
    Set<Long> set = new HashSet<>(Arrays.asList(values));
    return add(fieldName, v -> set.contains(v instanceof Number ? ((Number) v).longValue() : v));
  }
  
  public RealmQuery<E> isNull(String fieldName) {
    return add(fieldName, Objects::isNull);
  }
  
  public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
    return compare(fieldName, value, c -> c <= 0);
  }
  
  public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
    return compare(fieldName, value, c -> c >= 0);
  }
  
  public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
    return compare(fieldName, value, c -> c <= 0);
  }
  
  public RealmQuery<E> greaterThan(String fieldName, Date value) {
    return compare(fieldName, value, c -> c > 0);
  }
  
  public RealmQuery<E> beginGroup() {
    Group outer = groups.peek();
    boolean negated = outer.notNext;
    outer.notNext = false;
    groups.push(new Group(negated));
    return this;
  }
  
  public RealmQuery<E> endGroup() {
    if (groups.size() == 1) throw new IllegalStateException("endGroup() without beginGroup()");
    Group group = groups.pop();
    last(groups.peek()).add(group);
    return this;
  }
  
  public RealmQuery<E> or() {
    groups.peek().alternatives.add(new ArrayList<>());
    return this;
  }
  
  public RealmQuery<E> not() {
    groups.peek().notNext = true;
    return this;
  }
  
  public RealmQuery<E> sort(String fieldName) {
    return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
  }
  
  public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
    return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
  }
  
  public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
    this.sortFields = fieldNames.clone();
    this.sortOrders = sortOrders.clone();
    return this;
  }
  
  /**
   * Unlike findAllAsync, these results are never passed to realm.addLiveResults, so they keep the
   * rows matched here; in Realm Java, results from findAll are live as well and update after
   * commits on a looper thread.
   */
  public RealmResults<E> findAll() {
    return new RealmResults<>(realm, this);
  }
  
  /** Loaded at once; the results stay live and follow each commit that touches this class. */
  public RealmResults<E> findAllAsync() {
    RealmResults<E> results = new RealmResults<>(realm, this);
    realm.addLiveResults(results);
    return results;
  }
  
  public E findFirst() {
    List<E> rows = evaluate();
    return rows.isEmpty() ? null : rows.get(0);
  }
  
  public Date maximumDate(String fieldName) {
    Date max = null;
    for (E row : evaluate()) {
      Date value = (Date) Realm.fieldValue(row, fieldName);
      if (value != null && (max == null || value.after(max))) max = value;
    }
    return max;
  }
  
  public Number max(String fieldName) {
    Number max = null;
    for (E row : evaluate()) {
      Number value = (Number) Realm.fieldValue(row, fieldName);
      if (value != null && (max == null || value.doubleValue() > max.doubleValue())) max = value;
    }
    return max == null ? null : integral(max) ? (Number) max.longValue() : (Number) max.doubleValue();
  }
  
  public Number sum(String fieldName) {
    long longSum = 0;
    double doubleSum = 0;
    boolean integral = true;
    for (E row : evaluate()) {
      Number value = (Number) Realm.fieldValue(row, fieldName);
      if (value == null) continue;
      integral &= integral(value);
      longSum += value.longValue();
      doubleSum += value.doubleValue();
    }
    return integral ? (Number) longSum : (Number) doubleSum;
  }
  
  /** The stored objects that match, sorted by the sort keys (stable; nulls first when ascending). */
  List<E> evaluate() {
    realm.checkOpen();
    if (groups.size() != 1) throw new IllegalStateException("Missing endGroup()");
    Group where = groups.peekLast();
    List<E> rows = new ArrayList<>();
    for (E row : Realm.rows(clazz)) {
      if (where.test(row)) rows.add(row);
    }
    rows.sort((a, b) -> {
      for (int i = 0; i<sortFields.length; i++) {
        int c = compareValues(Realm.fieldValue(a, sortFields[i]), Realm.fieldValue(b, sortFields[i]));
        if (c != 0) return sortOrders[i] == Sort.DESCENDING ? -c : c;
      }
      return 0;
    });
    return rows;
  }
  
  private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
    Group group = groups.peek();
    Predicate<Object> condition = row -> test.test(Realm.fieldValue(row, fieldName));
    last(group).add(group.notNext ? condition.negate() : condition);
    group.notNext = false;
    return this;
  }
  
  private RealmQuery<E> compare(String fieldName, Object value, IntPredicate test) {
    return add(fieldName, v -> v != null && test.test(compareValues(v, value)));
  }
  
  private static List<Predicate<Object>> last(Group group) {
    return group.alternatives.get(group.alternatives.size() - 1);
  }
  
  private static boolean integral(Number n) {
    return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
  }
  
  @SuppressWarnings("unchecked")
  private static int compareValues(Object a, Object b) {
    if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
    if (a instanceof Number && b instanceof Number) {
      return integral((Number) a) && integral((Number) b)
          ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
          : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    return ((Comparable<Object>) a).compareTo(b);
  }
}
