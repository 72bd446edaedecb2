/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.youdao.reciteword.activity;

class EmptyPlaceholder {
}
