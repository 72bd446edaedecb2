/*
 * Accessors for a word's star flag, its starOp flag and an expanded definition text.
 */
package com.youdao.reciteword.db.entity.base;

public interface StarWordInterface {
    boolean getStar();

    void setStar(boolean star);

    boolean getStarOp();

    void setStarOp(boolean starOp);

    CharSequence getExpandDefinition();
}
