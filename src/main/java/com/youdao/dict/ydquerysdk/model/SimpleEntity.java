package com.youdao.dict.ydquerysdk.model;

import java.util.List;

/**
 * The "simple" part of the jsonapi answer: the queried word and, per entry, its phonetics.
 */
public class SimpleEntity {

  private String query;
  private List<WordEntity> word;

  /**
   * Gets query.
   *
   * @return the query
   */
  public String getQuery() {
    return query;
  }

  /**
   * Gets word.
   *
   * @return the word
   */
  public List<WordEntity> getWord() {
    return word;
  }

  /**
   * One entry with its phonetics.
   */
  public static class WordEntity {
    private String phone;
    private String ukphone;
    private String usphone;

    public String getPhone() {
      return phone;
    }

    public String getUkphone() {
      return ukphone;
    }

    public String getUsphone() {
      return usphone;
    }
  }
}
