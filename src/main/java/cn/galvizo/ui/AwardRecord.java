package cn.galvizo.ui;

final class AwardRecord {
    final CBlockQueryAward owner;

    /**
     * The parameters do not map by name: value goes to name, name goes to label and type goes to
     * score.
     */
    public AwardRecord(CBlockQueryAward queryAward, String value, int count, String name,
            int type) {
        super();
        this.owner = queryAward;
        this.name = value;
        this.count = count;
        this.label = name;
        this.score = type;
    }

    public String name;

    public int count;

    public String label;

    public int score;
}
