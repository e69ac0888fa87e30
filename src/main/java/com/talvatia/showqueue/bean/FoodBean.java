/*
 * Mutable holder of four public string fields, no-argument constructor.
 */
package com.talvatia.showqueue.bean;

public class FoodBean {
    public String name;
    public String waitTime;
    public String des;
    public String tableNo;

    public FoodBean() {
    }
}
