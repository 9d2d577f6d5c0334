/*
 * Lets enums expose a key and a value through one generic interface.
 */
package torvafen.android.model;

public interface IBaseEnum<K,V> {
    K getKey();
    V getValue();
}
