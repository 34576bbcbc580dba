/*
 * Fills the toolbar's menu from a KZPopMenu, giving each entry its list position as both item id
 * and order. Clicks are mapped back to the entry through that id.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.apache.cordova.plugins.app.module.KZPopMenu;
import org.apache.cordova.plugins.app.module.KZPopMenuItem;

/**
 * 标题栏: 弹出菜单列出 KZPopMenu 的各项, 选中的一项交给 KZToolbarListener
 */
public class KZToolBar extends Toolbar {

    public interface KZToolbarListener {
        void onKZPopupMenuItemClicked(KZPopMenuItem item);
    }

    public KZToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopMenu(final KZPopMenu popMenu, final KZToolbarListener listener) {
        Menu menu = getMenu();
        // Clearing first lets repeated calls replace the menu instead of adding to it.
        menu.clear();
        for (int i = 0; i < popMenu.menus.size(); i++) {
            KZPopMenuItem item = popMenu.menus.get(i);
            menu.add(Menu.NONE, i, i, item.name).setIcon(item.iconRes);
        }
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The id is the list index, so the menus list must not change after setPopMenu, or
                // a click maps to the wrong entry or past the end.
                listener.onKZPopupMenuItemClicked(popMenu.menus.get(menuItem.getItemId()));
                return true;
            }
        });
    }
}
