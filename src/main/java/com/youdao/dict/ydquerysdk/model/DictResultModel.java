package com.youdao.dict.ydquerysdk.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class DictResultModel {

  private EcCeEntity ec;
  private FanyiEntity fanyi;
  private String input;
  private SimpleEntity simple;

  /**
   * Gets ec.
   *
   * @return the ec
   */
  public EcCeEntity getEc() {
    return ec;
  }

  /**
   * Gets fanyi.
   *
   * @return the fanyi
   */
  public FanyiEntity getFanyi() {
    return fanyi;
  }

  /**
   * Gets input.
   *
   * @return the input
   */
  public String getInput() {
    return input;
  }

  /**
   * Gets simple.
   *
   * @return the simple
   */
  public SimpleEntity getSimple() {
    return simple;
  }

  /**
   * Sets ec.
   *
   * @param ec the ec
   */
  public void setEc(EcCeEntity ec) {
    this.ec = ec;
  }

  /**
   * Sets fanyi.
   *
   * @param fanyi the fanyi
   */
  public void setFanyi(FanyiEntity fanyi) {
    this.fanyi = fanyi;
  }

  /**
   * Sets input.
   *
   * @param input the input
   */
  public void setInput(String input) {
    this.input = input;
  }

  /**
   * Sets simple.
   *
   * @param simple the simple
   */
  public void setSimple(SimpleEntity simple) {
    this.simple = simple;
  }

  /**
   * To local dict local dict entity.
   *
   * @return the local dict entity
   */
  public LocalDictEntity toLocalDictEntity() {
    LocalDictEntity localDictEntity = new LocalDictEntity();

    // The first entry of simple.word supplies the phonetics, and the headword comes from simple's
    // query; anything missing there leaves these fields null.
    if (simple != null && simple.getWord() != null && simple.getWord().size() > 0
        && simple.getWord().get(0) != null) {
      localDictEntity.word = simple.getQuery();

      localDictEntity.phonetic = simple.getWord().get(0).getPhone();
      localDictEntity.phoneticUK = simple.getWord().get(0).getUkphone();
      localDictEntity.phoneticUS = simple.getWord().get(0).getUsphone();
    }

    localDictEntity.translations = new ArrayList<>();

    // Any missing level in this chain throws, and the exception is swallowed, so translations
    // stays empty and the fanyi fallback below can run.
    if (ec != null) {
      try {
        for (String i : ec.getWord().get(0).getTrs().get(0).getTr().get(0).getL().getI()) {
          localDictEntity.translations.add(i);
        }

      } catch (Exception e) {

      }
    }

    // fanyi is used only when ec gave no translations. Here the word becomes fanyi's input only if
    // simple set no word; otherwise it becomes this model's input, replacing simple's query.
    if (fanyi != null && localDictEntity.translations.size() == 0) {
      if (TextUtils.isEmpty(localDictEntity.word) && !TextUtils.isEmpty(fanyi.getInput())) {
        localDictEntity.word = fanyi.getInput();
      } else {
        localDictEntity.word = input;
      }

      localDictEntity.translations.add(fanyi.getTran());
    }

    return localDictEntity;
  }

}
