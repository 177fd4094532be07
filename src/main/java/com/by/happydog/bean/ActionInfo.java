package com.by.happydog.bean;

/**
 * One action of a programme, saved under the name of its group.
 */
public class ActionInfo {

    /**
     * Primary key, stored in the "_id" column by ActionInfoDao.
     */
    private long id;
    private String name;
    // 动作编号
    private int index;
    // 是否已表演
    private boolean isActed;
    // 所属组合的名字
    private String actionGroupName;

    /**
     * The parameter order matches the column indexes in ActionInfoDao.Properties.
     */
    public ActionInfo(long id, String name, int index, boolean isActed, String actionGroupName) {
        // id is a primitive, so an unsaved action carries 0 and ActionInfoDao binds it as the key.
        // The database does not assign one.
        this.id = id;
        this.name = name;
        this.index = index;
        this.isActed = isActed;
        this.actionGroupName = actionGroupName;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stored by ActionInfoDao as 1 or 0 and read back as true for any non-zero value.
     */
    public boolean getIsActed() {
        return this.isActed;
    }

    public void setIsActed(boolean isActed) {
        this.isActed = isActed;
    }

    public String getActionGroupName() {
        return this.actionGroupName;
    }

    /**
     * Links to ActionGroupName.name by value only. The table has no foreign key, so a rename does
     * not carry over.
     */
    public void setActionGroupName(String actionGroupName) {
        this.actionGroupName = actionGroupName;
    }
}
