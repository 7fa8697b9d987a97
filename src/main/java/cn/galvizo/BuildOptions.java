/*
 * Build-wide settings held in static, changeable fields: an on/off flag and a build number.
 */
package cn.galvizo;

public final class BuildOptions {
    public static boolean enabled = true;

    public static int buildNumber = 633;
}
