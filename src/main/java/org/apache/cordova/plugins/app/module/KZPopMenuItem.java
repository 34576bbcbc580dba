/*
 * Plain data holder for one entry: string id and name, plus an int iconRes.
 */
package org.apache.cordova.plugins.app.module;

public class KZPopMenuItem {
    public String id;
    public String name;
    public int iconRes;
}
