/*
 * Package-visible holder of counters, a time value and a flag tied to one CBlockBargain, with no
 * behaviour of its own.
 */
package cn.galvizo.ui;

final class BargainState
{
    long sequence;
    long time;
    int index;
    int size;
    int count;
    byte flag;

    final CBlockBargain owner;

    BargainState(CBlockBargain blockbargain)
    {
        owner = blockbargain;
    }
}
