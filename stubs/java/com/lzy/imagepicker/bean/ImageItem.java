/* Stand-in for com.lzy.imagepicker.bean.ImageItem (see ImagePicker): one picked image. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Only name and path; the library's item also has size, dimensions, type and time.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
}
