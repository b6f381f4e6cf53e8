/*
 * Checks that getMenuItemWrapper returns the same wrapper for the same item until clearCaches,
 * removeGroup of the item's group or removeItem of its id drops the cached entry; after that a new
 * wrapper is made.
 */
package app.menu;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseMenuWrapperTest {

    @Test
    public void cachesOneWrapperPerItemUntilItsEntryIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        BaseMenuWrapper<Object> menu = new BaseMenuWrapper<Object>(context, new Object()) {};
        // Group 1 and id 10 are the values that removeGroup and removeItem use below.
        MenuItem item = new ActionMenuItem(context, 1, 10, 0, 0, "a");

        MenuItem wrapper = menu.getMenuItemWrapper(item);
        assertSame(wrapper, menu.getMenuItemWrapper(item));
        menu.clearCaches();
        MenuItem afterClear = menu.getMenuItemWrapper(item);
        assertNotSame(wrapper, afterClear);
        menu.removeGroup(1);
        MenuItem afterGroup = menu.getMenuItemWrapper(item);
        assertNotSame(afterClear, afterGroup);
        menu.removeItem(10);
        assertNotSame(afterGroup, menu.getMenuItemWrapper(item));
    }
}
