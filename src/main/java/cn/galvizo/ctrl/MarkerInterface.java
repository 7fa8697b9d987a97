/*
 * Empty interface with no members, usable only as a type tag.
 */
package cn.galvizo.ctrl;

public interface MarkerInterface 
{
}
