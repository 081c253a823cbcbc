package com.jaldevo.pingyumanagementsystem.map;

/**
 * RegeocodeTask calls onRegecodeGet only after a reverse-geocode lookup succeeds.
 */
public interface OnLocationGetListener {
    /**
     * 坐标信息封装在PositionEntity实体之中
     *
     * @param positionEntity 位置信息
     */
    public void onLocationGet(PositionEntity positionEntity);

    /**
     * 地址位置描述返回（注：地址描述为高德自带）
     *
     * @param positionEntity 位置信息
     */
    public void onRegecodeGet(PositionEntity positionEntity);


}
