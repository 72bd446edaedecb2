/*
 * Two orderings for book content data: default or random.
 */
package com.youdao.reciteword.book.bookcontent.data

enum class DataOrder {
    DEFAULT,
    RANDOM
}
