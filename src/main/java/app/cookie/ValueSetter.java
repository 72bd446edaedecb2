/*
 * Callback contract that receives a preference key and its string value.
 */
package app.cookie;

public interface ValueSetter {
    void set(String prefKey, String prefValue);
}
