package cn.galvizo.level2;

/**
 * Marker type with no methods.
 */
interface TabMarker
{
}
