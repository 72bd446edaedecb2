package com.youdao.dict.ydquerysdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of translate?doctype=json: errorCode 0 on success, and translateResult as a list of
 * paragraphs, each a list of segments with the source text (src) and its translation (tgt).
 */
public class TransResultModel {

  private int errorCode;
  private List<List<TranslateResult>> translateResult;

  /**
   * One translated segment.
   */
  public static class TranslateResult {
    private String src;
    private String tgt;
  }

  /**
   * To local dict local dict entity.
   *
   * @return the local dict entity; its translations stay empty when the server reported an error
   */
  public LocalDictEntity toLocalDictEntity() {
    LocalDictEntity localDictEntity = new LocalDictEntity();
    localDictEntity.translations = new ArrayList<>();

    if (errorCode != 0 || translateResult == null) {
      return localDictEntity;
    }

    // Each paragraph gives one translation line; the word is the source text, paragraphs joined
    // by line breaks.
    StringBuilder word = new StringBuilder();
    for (List<TranslateResult> paragraph : translateResult) {
      if (paragraph == null) continue;
      StringBuilder src = new StringBuilder();
      StringBuilder tgt = new StringBuilder();
      for (TranslateResult segment : paragraph) {
        if (segment == null) continue;
        if (segment.src != null) src.append(segment.src);
        if (segment.tgt != null) tgt.append(segment.tgt);
      }
      if (word.length() > 0) word.append('\n');
      word.append(src);
      if (tgt.length() > 0) localDictEntity.translations.add(tgt.toString());
    }
    localDictEntity.word = word.toString();

    return localDictEntity;
  }
}
