package com.youdao.reciteword.model.ocr;

import java.util.List;

/**
 * OCR reply: the recognised text regions. Fields map by their own names, as in OCRRegion.
 */
public class OCRResult {
    private List<OCRRegion> resRegions;

    public List<OCRRegion> getResRegions() {
        return resRegions;
    }
}
