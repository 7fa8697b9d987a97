package cn.galvizo;

final class BlockRunnable implements Runnable {
    private final String name;
    private final String value;
    private final int type;
    private final String extra;
    final AppContext owner;

    BlockRunnable(AppContext context, String name, String value, int type, String extra) {
        this.owner = context;
        this.name = name;
        this.value = value;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public final void run() {
        AppContext.instance.currentBlock.getHandler().handle(AppContext.instance.currentBlock, this.name, this.value, this.type, this.extra);
    }
}
