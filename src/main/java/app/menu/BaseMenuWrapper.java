/*
 * Maps support menu items and submenus to wrappers built by MenuWrapperFactory, so each support
 * object gets one wrapper until its entry is cleared or removed. Both maps stay null until the
 * first lookup of their kind, so the cleanup methods check for null first. removeGroup and
 * removeItem prune only the item map and leave cached submenu wrappers in place.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

import java.util.Iterator;
import java.util.Map;

/**
 * Each support item or submenu is cached with one wrapper, so repeated lookups return the same
 * wrapper object.
 */
abstract class BaseMenuWrapper<T> extends WrapperBase<T> {
  final Context context;
  private Map<SupportMenuItem, MenuItem> menuItems;
  private Map<SupportSubMenu, SubMenu> subMenus;

  BaseMenuWrapper(Context context, T object) {
    super(object);
    this.context = context;
  }

  final MenuItem getMenuItemWrapper(final MenuItem item) {
    if(item instanceof SupportMenuItem) {
      final SupportMenuItem supportMenuItem = (SupportMenuItem) item;
      if(menuItems == null) {
        menuItems = new ArrayMap<>();
      }
      // On a miss, the new wrapper is stored under the support item, so the next call with an
      // equal item returns this same object.
      MenuItem menuItem = menuItems.get(supportMenuItem);
      if(menuItem == null) {
        menuItem = MenuWrapperFactory.wrapMenuItem(context, supportMenuItem);
        menuItems.put(supportMenuItem, menuItem);
      }
      return menuItem;
    } else {
      // Items that are not support items pass through unwrapped and uncached.
      return item;
    }
  }

  final SubMenu getSubMenuWrapper(final SubMenu subMenu) {
    if(subMenu instanceof SupportSubMenu) {
      final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
      if(subMenus == null) {
        subMenus = new ArrayMap<>();
      }
      SubMenu wrapper = subMenus.get(supportSubMenu);
      if(wrapper == null) {
        wrapper = MenuWrapperFactory.wrapSubMenu(context, supportSubMenu);
        subMenus.put(supportSubMenu, wrapper);
      }
      return wrapper;
    } else {
      return subMenu;
    }
  }

  /**
   * After clearing, the next lookup builds a new wrapper, so callers holding an older wrapper no
   * longer share identity with what is returned.
   */
  final void clearCaches() {
    if(menuItems != null) {
      menuItems.clear();
    }
    if(subMenus != null) {
      subMenus.clear();
    }
  }

  final void removeGroup(int groupId) {
    if(menuItems == null) {
      return;
    }
    // Removing through the key set iterator drops the whole map entry, and this loop removes every
    // item whose group id matches.
    final Iterator<SupportMenuItem> iterator = menuItems.keySet().iterator();
    while(iterator.hasNext()) {
      if(groupId == iterator.next().getGroupId()) {
        iterator.remove();
      }
    }
  }

  final void removeItem(final int itemId) {
    if(menuItems == null) {
      return;
    }
    // Only the first matching entry is removed.
    final Iterator<SupportMenuItem> iterator = menuItems.keySet().iterator();
    while(iterator.hasNext()) {
      if(itemId == iterator.next().getItemId()) {
        iterator.remove();
        break;
      }
    }
  }
}
