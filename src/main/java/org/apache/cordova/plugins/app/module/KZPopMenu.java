/*
 * Plain data holder with no logic, just a public list of KZPopMenuItem entries.
 */
package org.apache.cordova.plugins.app.module;

import java.util.List;

public class KZPopMenu {
    public List<KZPopMenuItem> menus;
}
