/*
 * Holds a named vector of sites; both fields start null.
 */
package com.galvizo.ui;

import java.util.Vector;

/**
 * 站点列表容器
 */
final public class SiteList {
    public Vector sites = null;
    public String name = null;
}
