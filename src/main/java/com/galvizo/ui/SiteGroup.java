/*
 * Holds a named, coded group of sites; all fields start null.
 */
package com.galvizo.ui;

import java.util.Vector;

/**
 * 站点分组 - 包含名称、代码和站点列表
 */
final public class SiteGroup {
    public String name = null;
    public String code = null;
    public Vector sites = null;
}
