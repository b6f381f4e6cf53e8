package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import app.collection.SimpleMap;
import app.internal.InternalMenuItem;
import app.internal.InternalSubMenu;

import java.util.Iterator;
import java.util.Map;

/**
 * Each internal item or submenu is cached with one wrapper, so repeated lookups return the same
 * wrapper object.
 */
abstract class BaseMenuWrapper<T> extends WrapperBase<T> {
  final Context context;
  private Map<InternalMenuItem, MenuItem> menuItems;
  private Map<InternalSubMenu, SubMenu> subMenus;

  BaseMenuWrapper(Context context, T object) {
    super(object);
    this.context = context;
  }

  final MenuItem getMenuItemWrapper(final MenuItem supportMenuItem) {
    if(supportMenuItem instanceof InternalMenuItem) {
      final InternalMenuItem supportMenuItem2 = (InternalMenuItem) supportMenuItem;
      if(menuItems == null) {
        menuItems = new SimpleMap<>();
      }
      MenuItem menuItem = menuItems.get(supportMenuItem2);
      if(menuItem == null) {
        menuItem = MenuWrapperFactory.wrapMenuItem(context, supportMenuItem2);
        menuItems.put(supportMenuItem2, menuItem);
      }
      return menuItem;
    } else {
      // Items that are not internal pass through unwrapped and uncached.
      return supportMenuItem;
    }
  }

  final SubMenu getSubMenuWrapper(final SubMenu subMenu) {
    if(subMenu instanceof InternalSubMenu) {
      final InternalSubMenu supportSubMenu = (InternalSubMenu) subMenu;
      if(subMenus == null) {
        subMenus = new SimpleMap<>();
      }
      SubMenu subMenu2 = subMenus.get(supportSubMenu);
      if(subMenu2 == null) {
        subMenu2 = MenuWrapperFactory.wrapSubMenu(context, supportSubMenu);
        subMenus.put(supportSubMenu, subMenu2);
      }
      return subMenu2;
    } else {
      return subMenu;
    }
  }

  /**
   * After clearing, the next lookup creates fresh wrappers.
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
    // This drops cache entries only; the wrapped items themselves are untouched.
    final Iterator<InternalMenuItem> iterator = menuItems.keySet().iterator();
    while(iterator.hasNext()) {
      if(groupId == ((MenuItem) iterator.next()).getGroupId()) {
        iterator.remove();
      }
    }
  }

  final void removeItem(final int keyCode) {
    if(menuItems == null) {
      return;
    }
    // The parameter is compared with the item id. Only the first matching entry is removed.
    final Iterator<InternalMenuItem> iterator = menuItems.keySet().iterator();
    while(iterator.hasNext()) {
      if(keyCode == ((MenuItem) iterator.next()).getItemId()) {
        iterator.remove();
        break;
      }
    }
  }
}
