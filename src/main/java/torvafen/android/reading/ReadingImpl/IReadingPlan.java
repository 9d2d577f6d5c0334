/*
 * Generic single-method callback that receives one value of type T.
 */
package torvafen.android.reading.ReadingImpl;

public interface IReadingPlan<T> {
    void accept(T data);
}
