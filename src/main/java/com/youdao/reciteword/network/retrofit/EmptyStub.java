/*
 * Declares an empty package-private class with no members.
 */
package com.youdao.reciteword.network.retrofit;

class EmptyStub {
}
