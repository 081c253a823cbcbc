/*
 * Stand-in for com.lzy.imagepicker (ImagePicker), which no registry here serves: only the members
 * the app calls. ImageGridActivity reads the limit and answers RESULT_CODE_ITEMS with
 * EXTRA_RESULT_ITEMS, a list of ImageItem.
 */
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();
    private boolean showCamera = true;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /**
     * Kept but never read; unlike the library, no camera entry follows from it.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
