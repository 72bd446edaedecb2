/*
 * Holds one text region from an OCR result: the recognised context text, its translation, a
 * bounding box kept as a single string, and line spacing, height and count. toString prints the
 * bounding box, the translation, the spacing and the height, but not context or linesCount.
 */
package com.youdao.reciteword.model.ocr;

public class OCRRegion {

    public String getBoundingBox() {
        return boundingBox;
    }

    public String getContext() {
        return context;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public String getTranContent() {
        return tranContent;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public void setTranContent(String tranContent) {
        this.tranContent = tranContent;
    }

    private String tranContent;
    private String boundingBox;
    private String context;
    private int lineSpace;
    private int lineHeight;
    private int linesCount;

    @Override
    public String toString() {
        // Only four of the six fields appear, each on its own line, so context and linesCount
        // never show in this output.
        return "region boundingBox:" + boundingBox + "\ntansContent: " + tranContent
                + "\nlineSpace: " + lineSpace + "\nlineHeight: " + lineHeight;
    }
}
