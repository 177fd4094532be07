/*
 * Holds the mutable state of one dog, stored by HappyDogDao as a row of the "Dog" table. The state
 * covers growth, hunger, health, mood, birth and last-record times, an alive flag, four resource
 * ints and a die point. HappyDogDao rebuilds instances through the all-args constructor or the
 * setters and persists them through the getters. A new field therefore needs matching changes in
 * both classes.
 */
package com.by.happydog.bean;

public class HappyDog {

    /**
     * A primitive long, so it is never null and starts at 0. HappyDogDao binds it directly as the
     * _id primary key.
     */
    private long id;

    // 成长
    private float growUp;
    // 饥饿度
    private int hunger;
    // 健康
    private int health;
    // 心情
    private int mood ;

    // 出生时间
    private long birthTime;
    // 是否活着
    private boolean isLife;

    // 上次记录的时间
    private long time;

    //饿得资源
    private int hungerRes;
    //健康得资源
    private int healthyRes;
    //好心情得资源(饿的)
    private int moodResHu;
    //好心情的资源(健康)
    private int moodResHe;
    //将近死亡的图片

    private int diePoint;

    /**
     * Parameters follow column order 0 to 12 in HappyDogDao.readEntity. Reordering them would load
     * cursor values into the wrong fields.
     */
    public HappyDog(long id, float growUp, int hunger, int health, int mood,
            long birthTime, boolean isLife, long time, int hungerRes,
            int healthyRes, int moodResHu, int moodResHe, int diePoint) {
        this.id = id;
        this.growUp = growUp;
        this.hunger = hunger;
        this.health = health;
        this.mood = mood;
        this.birthTime = birthTime;
        this.isLife = isLife;
        this.time = time;
        this.hungerRes = hungerRes;
        this.healthyRes = healthyRes;
        this.moodResHu = moodResHu;
        this.moodResHe = moodResHe;
        this.diePoint = diePoint;
    }

    /**
     * Leaves every number at 0 and isLife at false until the setters or readEntity fill them.
     */
    public HappyDog() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Growth is the only float field and is stored in a REAL column.
     */
    public float getGrowUp() {
        return this.growUp;
    }

    public void setGrowUp(float growUp) {
        this.growUp = growUp;
    }

    public int getHunger() {
        return this.hunger;
    }

    public void setHunger(int hunger) {
        this.hunger = hunger;
    }

    public int getHealth() {
        return this.health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getMood() {
        return this.mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Named to match the "isLife" property. The DAO stores the flag as 1 or 0.
     */
    public boolean getIsLife() {
        return this.isLife;
    }

    public void setIsLife(boolean isLife) {
        this.isLife = isLife;
    }

    public int getHungerRes() {
        return this.hungerRes;
    }

    public void setHungerRes(int hungerRes) {
        this.hungerRes = hungerRes;
    }

    public int getHealthyRes() {
        return this.healthyRes;
    }

    public void setHealthyRes(int healthyRes) {
        this.healthyRes = healthyRes;
    }

    public int getMoodResHu() {
        return this.moodResHu;
    }

    public void setMoodResHu(int moodResHu) {
        this.moodResHu = moodResHu;
    }

    public int getMoodResHe() {
        return this.moodResHe;
    }

    public void setMoodResHe(int moodResHe) {
        this.moodResHe = moodResHe;
    }

    public int getDiePoint() {
        return this.diePoint;
    }

    public void setDiePoint(int diePoint) {
        this.diePoint = diePoint;
    }

    public long getBirthTime() {
        return this.birthTime;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

}
