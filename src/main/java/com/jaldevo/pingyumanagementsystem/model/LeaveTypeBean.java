/*
 * Keeps a single name string that is set once by the constructor and has no setter, so it can't
 * change afterwards.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 请假类型
 */
public class LeaveTypeBean {

    private String name;

    public LeaveTypeBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
