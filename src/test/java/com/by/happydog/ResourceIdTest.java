/*
 * Pins seventeen view ids to fixed numbers that the @OnClick lists named in the method's comment
 * refer to.
 */
package com.by.happydog;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ResourceIdTest {
    /** FeedActivity's and SettingActivity's @OnClick lists name these ids by number. */
    @Test public void fixedIdsKeepTheirNumbers() {
        // Numbers and ids pair by position, e.g. 0x7f090084 with img_feed_adopt; a failure reports
        // the first position that differs.
        assertArrayEquals(new int[] {0x7f090084, 0x7f090087, 0x7f090088, 0x7f090089, 0x7f090091, 0x7f090092,
                0x7f090093, 0x7f090094, 0x7f090096, 0x7f090097, 0x7f090098, 0x7f090099, 0x7f09009a, 0x7f0900e4,
                0x7f0900e5, 0x7f09013b, 0x7f09013c}, new int[] {R.id.img_feed_adopt, R.id.img_feed_dog,
                R.id.img_feed_hint, R.id.img_feed_readopt, R.id.img_return_game, R.id.img_setting_about,
                R.id.img_setting_ble, R.id.img_setting_contact, R.id.img_setting_policy, R.id.img_setting_question,
                R.id.img_setting_vloumn_1, R.id.img_setting_vloumn_2, R.id.img_setting_vloumn_3,
                R.id.relative_layout_feed_hand, R.id.relative_layout_feeding_food, R.id.txt_setting_electric,
                R.id.txt_setting_volumn});
    }
}
