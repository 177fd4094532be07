package com.by.happydog.bean;

/**
 * One food of the feed screen: its images, what it adds to hunger, health and mood, and how often
 * it has been eaten.
 */
public class Food {
    /**
     * Only count has a setter. Every other field is fixed once the food is constructed.
     */
    private int index;
    private String name;
    // 图标
    private int drawable;
    // 点击后的图标
    private int clickImg;
    // 饥饿度
    private int hunger;
    // 健康
    private int health;
    // 心情
    private int mood;
    // 吃过的次数
    private int count;
    // 类别
    private int category;

    /**
     * drawable and clickImg are int handles for the two images, and hunger, health and mood are
     * the amounts one serving adds.
     */
    public Food(int index, String name, int drawable, int clickImg, int hunger, int health, int mood,
            int count, int category) {
        this.index = index;
        this.name = name;
        this.drawable = drawable;
        this.clickImg = clickImg;
        this.hunger = hunger;
        this.health = health;
        this.mood = mood;
        this.count = count;
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getClickImg() {
        return clickImg;
    }

    public int getHunger() {
        return hunger;
    }

    public int getHealth() {
        return health;
    }

    public int getMood() {
        return mood;
    }

    public int getCount() {
        return count;
    }

    /**
     * No bounds check: zero and negative counts are stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCategory() {
        return category;
    }
}
