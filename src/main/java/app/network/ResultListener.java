/*
 * Generic marker interface with no methods, passed along to failure reporting.
 */
package app.network;

public interface ResultListener<T> {
}
