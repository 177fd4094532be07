/*
 * Holds a dog's hunger, health, mood, growth, die point and four resource ints, all private with
 * no accessors.
 */
package com.by.happydog.bean;

public class Dog {
    // 饥饿度
    private int hunger;
    // 健康
    private int healthy;
    // 心情
    private int mood ;
    // 成长
    private int growUp ;

    private int diePoint;

    private int hungerRes;
    private int healthyRes;
    private int moodResHu;
    private int moodResHe;
}
