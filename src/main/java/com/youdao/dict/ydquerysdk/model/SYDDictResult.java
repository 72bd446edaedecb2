package com.youdao.dict.ydquerysdk.model;

/**
 * One raw record returned by the native lookup. strWord is compared exactly with the queried word,
 * and strInterp is the slash-separated body parsed by parseFromRaw.
 */
public class SYDDictResult {

    private String strWord;
    private String strInterp;

    /**
     * Gets str interp.
     *
     * @return the str interp
     */
    public String getStrInterp() {
        return strInterp;
    }

    /**
     * Gets str word.
     *
     * @return the str word
     */
    public String getStrWord() {
        return strWord;
    }

    /**
     * Sets str interp.
     *
     * @param strInterp the str interp
     */
    public void setStrInterp(String strInterp) {
        this.strInterp = strInterp;
    }

    /**
     * Sets str word.
     *
     * @param strWord the str word
     */
    public void setStrWord(String strWord) {
        this.strWord = strWord;
    }

    /**
     * Instantiates a new Syd dict result.
     */
    public SYDDictResult() {
    }

    /**
     * Instantiates a new Syd dict result.
     *
     * @param strWord   the str word
     * @param strInterp the str interp
     */
    public SYDDictResult(String strWord, String strInterp) {
        this.strWord = strWord;
        this.strInterp = strInterp;
    }
}
