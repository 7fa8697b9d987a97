/*
 * The states a sliding panel passes through while it is dragged, flung and animated.
 */
package cn.galvizo.ctrl;

enum PanelState
{
	ABOUT_TO_ANIMATE,
	ANIMATING,
	READY,
	TRACKING,
	FLYING
}
