package com.youdao.dict.ydquerysdk.model;

/**
 * The "fanyi" (machine translation) part of the jsonapi answer: the input text and its
 * translation.
 */
public class FanyiEntity {

  private String input;
  private String tran;

  /**
   * Gets input.
   *
   * @return the input
   */
  public String getInput() {
    return input;
  }

  /**
   * Gets tran.
   *
   * @return the translation
   */
  public String getTran() {
    return tran;
  }
}
