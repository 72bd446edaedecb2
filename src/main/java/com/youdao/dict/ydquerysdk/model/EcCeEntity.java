package com.youdao.dict.ydquerysdk.model;

import java.util.List;

/**
 * The "ec" (English-Chinese) dictionary of the jsonapi answer, as far as the SDK reads it:
 * ec.word[].trs[].tr[].l.i[] holds the translation lines.
 */
public class EcCeEntity {

  private List<WordEntity> word;

  /**
   * Gets word.
   *
   * @return the word
   */
  public List<WordEntity> getWord() {
    return word;
  }

  /**
   * One headword entry.
   */
  public static class WordEntity {
    private List<TrsEntity> trs;

    public List<TrsEntity> getTrs() {
      return trs;
    }
  }

  /**
   * One group of translations.
   */
  public static class TrsEntity {
    private List<TrEntity> tr;

    public List<TrEntity> getTr() {
      return tr;
    }
  }

  /**
   * One translation.
   */
  public static class TrEntity {
    private LEntity l;

    public LEntity getL() {
      return l;
    }
  }

  /**
   * The translation lines.
   */
  public static class LEntity {
    private List<String> i;

    public List<String> getI() {
      return i;
    }
  }
}
