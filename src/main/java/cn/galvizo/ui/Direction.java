/*
 * Three directions, each carrying a one-byte code; isDown compares that code with TYPE_XIA's, so
 * only TYPE_XIA reports down.
 */
package cn.galvizo.ui;

/**
 * 方向类型
 */
public enum Direction {
    TYPE_XIA((byte)0x00), //下
    TYPE_SHANG((byte)0x01), //上
    TYPE_NO((byte)0X02);

    private final byte code;

    private Direction(byte code) {
        this.code = code;
    }

    public final byte getCode() {
        return this.code;
    }

    public final boolean isDown(){
        return this.code == TYPE_XIA.getCode();
    }
}
