/*
 * Base contract every repository extends: an open check, plus a generic callback that receives one
 * result.
 */
package eu.obvano.motveu.repository;

public interface Repository {
  boolean isOpen();
  
  interface Callback<T> {
    void onResult(T t);
  }
}
