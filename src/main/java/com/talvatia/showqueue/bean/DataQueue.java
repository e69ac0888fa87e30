package com.talvatia.showqueue.bean;

/**
 * DataService持有的数据队列
 */
public class DataQueue {
}
