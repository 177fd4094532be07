package com.by.happydog.bean;

/**
 * A programme music track: the index sent to the dog and its name.
 */
public class ProgrammeMusic {
    private int index;
    private String name;

    /**
     * Both values are set only here; the class has no setters.
     */
    public ProgrammeMusic(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
