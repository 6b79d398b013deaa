// Stand-in for Realm Java (io.realm), whose AAR holds only Android native libraries: marker of a stored model class.
package io.realm;

public interface RealmModel {
}
