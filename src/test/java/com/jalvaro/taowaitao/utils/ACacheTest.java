/*
 * Stores a string with a one-second life, a JSON array with no life given and a list with a
 * 60-second life, then waits past one second; only the string must be gone.
 */
package com.jalvaro.taowaitao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** MainActivity and NotificationActivity cache server answers for a day; ACache must drop them once stale. */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entriesExpireAfterTheirSaveTimeAndJsonArraysNever() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context);
        cache.put("GROUPS_CACHE", "{\"data\":{\"list\":[]}}", 1);
        cache.put("HOT_LIST", new JSONArray("[\"12\",\"40\"]"));
        cache.put("OFFICIAL", new ArrayList<String>(Arrays.asList("官方小编")), 60);
        // Reads through a second ACache.get call, so the value is found by a fresh lookup of the
        // cache and not only on this instance.
        assertEquals("{\"data\":{\"list\":[]}}", ACache.get(context).getAsString("GROUPS_CACHE"));

        // 1.1 s is past the string's one second but far short of the list's 60 seconds.
        Thread.sleep(1100);

        assertNull(cache.getAsString("GROUPS_CACHE"));
        assertEquals("40", cache.getAsJSONArray("HOT_LIST").getString(1));
        assertEquals(Arrays.asList("官方小编"), cache.getAsObject("OFFICIAL"));
        assertNull(cache.getAsString("NEVER_PUT"));
    }
}
