/*
 * Word categories, each carrying a Chinese label for display.
 */
package com.youdao.reciteword.book.bookcontent.data

enum class WordType(val label: String) {
    UNFAMILIAR("陌生词"),
    MEMORY("记忆中"),
    MASTER("掌握词"),
    STAR("标记词")
}
