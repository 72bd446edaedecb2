/*
 * Gson type token for List<T>; T remains a type variable in the captured type.
 */
package app.lifecycle;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ListTypeToken<T> extends TypeToken<List<T>> {
    ListTypeToken() {
    }
}
