package cn.galvizo;

public final class Settings2 {
    public static boolean enabled = true;

    public static int buildNumber = 633;
}
