/*
 * Holds one dictionary entry (headword, phonetics, study type, word forms and translations) and
 * formats the translations and word forms as display strings. As a Parcelable it writes the
 * headword, the four phonetic strings, the study type and the translations, and the Parcel
 * constructor reads them back in that same order.
 */
package com.youdao.dict.ydquerysdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LocalDictEntity implements Parcelable {
  public String word = null;
  public String phonetic = null;
  public String phoneticUK = null;
  public String phoneticUS = null;
  public String phoneticType = null;
  /**
   * Stays -1 unless parseSubTask finds a bracketed number at the end of the translation text and
   * assigns it.
   */
  public int studyType = -1;

  public ArrayList<WordForm> wordForms = new ArrayList<>();
  public ArrayList<String> translations = new ArrayList<>();


  /**
   * The constant WORD_FORM.
   */
  public static final String[] WORD_FORM = {"比较级", "名词", "第三人称单数", "现在分词", "复数", "过去式", "最高级",
      "过去分词"};

  /**
   * The type Word form.
   */
  public static class WordForm {
    /**
     * Used directly as an index into WORD_FORM by getWordFormString, so it must lie between 0 and
     * 7 by the time that string is built.
     */
    public int type;
    public String wordForm;

    public WordForm(int t, String f) {
      type = t;
      wordForm = f;
    }
  }

  /**
   * Instantiates a new Local dict entity.
   */
  public LocalDictEntity() {
  }

  /**
   * Get translation string string.
   *
   * @return the string
   */
  public String getTranslationString() {
    String result = "";
    if (translations.size() > 0) {
      StringBuilder sb = new StringBuilder();
      for (String s : translations) {
        sb.append(s).append("\n");
      }

      // Drops the newline appended after the last item, so ["a", "b"] becomes "a\nb\n" and then
      // "a\nb".
      result = sb.subSequence(0, sb.length() - 1).toString();
    }

    return result;
  }

  /**
   * Gets word form string.
   *
   * @return the word form string
   */
  public String getWordFormString() {
    String result = "";
    if (wordForms.size() > 0) {
      StringBuilder sb = new StringBuilder();
      for (WordForm wf : wordForms) {
        // Each form is written as its label, a colon, the form and a space; type 4 with "cats"
        // gives WORD_FORM[4] + ":cats ", and the trailing space is kept.
        sb.append(WORD_FORM[wf.type]).append(":").append(wf.wordForm).append(" ");
      }

      result = sb.toString();
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order must match the reads in the Parcel constructor; reordering one side without
    // the other shifts every following value into the wrong field.
    dest.writeString(word);
    dest.writeString(phonetic);
    dest.writeString(phoneticUK);
    dest.writeString(phoneticUS);
    dest.writeString(phoneticType);

    dest.writeInt(studyType);

    dest.writeStringList(translations);
  }

  /**
   * Instantiates a new Local dict entity.
   *
   * @param in the in
   */
  protected LocalDictEntity(Parcel in) {
    word = in.readString();
    phonetic = in.readString();
    phoneticUK = in.readString();
    phoneticUS = in.readString();
    phoneticType = in.readString();

    studyType = in.readInt();

    // Reads back the list written by writeStringList, which replaces the empty list from the field
    // initializer.
    translations = in.createStringArrayList();
  }

  /**
   * The constant CREATOR.
   */
  public static final Creator<LocalDictEntity> CREATOR = new Creator<LocalDictEntity>() {
    @Override
    public LocalDictEntity createFromParcel(Parcel in) {
      return new LocalDictEntity(in);
    }

    @Override
    public LocalDictEntity[] newArray(int size) {
      return new LocalDictEntity[size];
    }
  };
}
