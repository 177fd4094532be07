package com.by.happydog.bean;

/**
 * A story category: its id and name.
 */
public class StoryCategory {
    private int id;
    private String name;

    /**
     * Id and name are set only here; the class has no setters.
     */
    public StoryCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
