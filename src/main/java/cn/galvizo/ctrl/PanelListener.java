/*
 * An empty marker interface that declares nothing for implementers to provide.
 */
package cn.galvizo.ctrl;

public interface PanelListener
{
}
