/*
 * Buckets a test score into eight result levels; each constant's score field holds its index 0 to
 * 7, not a percentage.
 */
package com.youdao.reciteword.common.constant;

/**
 * 测试结果
 */
public enum ExamResult {

  Score_100(0),
  Score_93(1),
  Score_87(2),
  Score_81(3),
  Score_75(4),
  Score_62(5),
  Score_50(6),
  Score_0(7);

  public int score = 0;

  private ExamResult(int value) {
    score = value;
  }

  public int getScore() {
    return score;
  }

  /**
   * Picks the first threshold reached: 90 gives Score_87, 100 and above give Score_100, and
   * anything under 50, negatives included, gives Score_0.
   */
  public static ExamResult fromScore(int score) {
    if (score >= 100) {
      return Score_100;
    } else if (score >= 93) {
      return Score_93;
    } else if (score >= 87) {
      return Score_87;
    } else if (score >= 81) {
      return Score_81;
    } else if (score >= 75) {
      return Score_75;
    } else if (score >= 62) {
      return Score_62;
    } else if (score >= 50) {
      return Score_50;
    } else if (score >= 0) {
      return Score_0;
    }
    return Score_0;
  }
}
