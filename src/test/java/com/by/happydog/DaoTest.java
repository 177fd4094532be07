/*
 * Round-trips four greenDAO entities through the application's DaoSession: insert, read back,
 * update, read back, delete. Every read goes through only, which detaches cached entities so the
 * row really comes from the database. Each read is compared by dump, which prints every declared
 * field, so a column mapped to the wrong field or lost on update fails as a string mismatch. The
 * filtered tests insert a second row, which shows two things: the where clause picks just the
 * target row, and delete leaves the other row in place.
 */
package com.by.happydog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.by.happydog.activity.BaseApplication;
import com.by.happydog.bean.ActionGroupName;
import com.by.happydog.bean.ActionGroupNameDao;
import com.by.happydog.bean.ActionInfo;
import com.by.happydog.bean.ActionInfoDao;
import com.by.happydog.bean.CategoryListBean;
import com.by.happydog.bean.CategoryListBeanDao;
import com.by.happydog.bean.DaoSession;
import com.by.happydog.bean.HappyDog;
import com.by.happydog.bean.HappyDogDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private DaoSession session;

    @Before public void setUp() {
        // The cast requires the Robolectric application to be a BaseApplication, which owns the
        // session shared by every DAO here.
        session = ((BaseApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** Every field of the entity, so a column read into the wrong field shows. */
    private static String dump(Object o) throws IllegalAccessException {
        StringBuilder s = new StringBuilder();
        // Both dumps in each comparison are of the same class, so the fields come out in the same
        // order.
        for (Field f : o.getClass().getDeclaredFields()) {
            // setAccessible lets private fields be read; static fields are included too, because
            // get ignores the instance for them.
            f.setAccessible(true);
            s.append(f.getName()).append('=').append(f.get(o)).append(' ');
        }
        return s.toString();
    }

    /** Reads the single row the query finds from the database, not from the session's cache. */
    private static <T> T only(AbstractDao<T, ?> dao, QueryBuilder<T> query) {
        // Without detachAll, greenDAO's identity scope would return the very object that was
        // inserted, so the comparison would pass without reading any column.
        dao.detachAll();
        List<T> rows = query.build().list();
        // Exactly one match is required, so a filter that also returned the second row fails here.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test public void happyDog() throws Exception {
        HappyDogDao dao = session.getHappyDogDao();
        // Every argument differs from the others, so two swapped columns cannot read back as equal
        // values.
        HappyDog dog = new HappyDog(1700000000000L, 3.5f, 40, 80, 60, 1690000000000L, true, 1700000001000L, 11, 12, 13, 14, 15);
        dao.insert(dog);
        assertEquals(dump(dog), dump(only(dao, dao.queryBuilder())));
        // Changing an int and the boolean checks that update writes back the columns that changed.
        dog.setHunger(0);
        dog.setIsLife(false);
        dao.update(dog);
        assertEquals(dump(dog), dump(only(dao, dao.queryBuilder())));
        dao.delete(dog);
        assertTrue(dao.queryBuilder().list().isEmpty());
    }

    @Test public void actionInfoByGroupName() throws Exception {
        ActionInfoDao dao = session.getActionInfoDao();
        ActionInfo info = new ActionInfo(101, "1", 7, false, "dance");
        dao.insert(info);
        dao.insert(new ActionInfo(102, "1", 3, false, "walk"));
        QueryBuilder<ActionInfo> dance = dao.queryBuilder().where(ActionInfoDao.Properties.ActionGroupName.eq("dance"));
        assertEquals(dump(info), dump(only(dao, dance)));
        info.setIsActed(true);
        info.setIndex(9);
        dao.update(info);
        assertEquals(dump(info), dump(only(dao, dance)));
        dao.delete(info);
        assertTrue(dance.list().isEmpty());
        // The other row survives, so delete removed only the entity it was given.
        assertEquals(1, dao.queryBuilder().list().size());
    }

    @Test public void actionGroupNameByName() throws Exception {
        ActionGroupNameDao dao = session.getActionGroupNameDao();
        ActionGroupName group = new ActionGroupName("dance", 5000);
        dao.insert(group);
        dao.insert(new ActionGroupName("walk", 6000));
        QueryBuilder<ActionGroupName> dance = dao.queryBuilder().where(ActionGroupNameDao.Properties.Name.eq("dance"));
        assertEquals(dump(group), dump(only(dao, dance)));
        group.setStamp(7000);
        dao.update(group);
        assertEquals(dump(group), dump(only(dao, dance)));
        dao.delete(group);
        assertTrue(dance.list().isEmpty());
        assertEquals(1, dao.queryBuilder().list().size());
    }

    @Test public void categoryListBeanByCatAndName() throws Exception {
        CategoryListBeanDao dao = session.getCategoryListBeanDao();
        // A null first argument lets the database assign the key, and insert sets it on the
        // entity, as the assertion below checks.
        CategoryListBean story = new CategoryListBean(null, 3, 1, "Counting Sheep", "http://music.example/media/track3.mp3");
        dao.insert(story);
        dao.insert(new CategoryListBean(null, 2, 1, "Brave Puppy", "http://music.example/media/track1.mp3"));
        assertNotNull(story.getId());
        QueryBuilder<CategoryListBean> cat = dao.queryBuilder().where(CategoryListBeanDao.Properties.Cat.eq(3));
        assertEquals(dump(story), dump(only(dao, cat)));
        story.setIdx(10086);
        dao.update(story);
        // After the update the row is looked up by name instead of cat, which reaches the same row
        // through a different column.
        assertEquals(dump(story), dump(only(dao, dao.queryBuilder().where(CategoryListBeanDao.Properties.Name.eq("Counting Sheep")))));
        dao.delete(story);
        assertTrue(cat.list().isEmpty());
        assertEquals(1, dao.queryBuilder().list().size());
    }
}
