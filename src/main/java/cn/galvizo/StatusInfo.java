/*
 * Mutable holder for a status code, level, two texts and a flag.
 */
package cn.galvizo;

public final class StatusInfo {
    public int code = 0;
    public int level = 0;
    public String message = "";
    public String detail = "";
    public boolean resolved = false;
}
