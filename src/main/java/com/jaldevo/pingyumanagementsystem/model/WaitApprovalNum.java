/*
 * name is fixed at construction, while num can be replaced through setNum. num is a String, so it
 * may hold any text, not only digits.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 工作页面的菜单：名称和数量
 */
public class WaitApprovalNum {
    private String name;
    private String num;

    public WaitApprovalNum(String name, String num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
