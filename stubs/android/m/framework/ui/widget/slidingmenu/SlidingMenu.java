// Stand-in for ShareSDK's m.framework.ui.widget.slidingmenu.SlidingMenu (outside code, not to be had
// here). The app only declares a field of this type and never uses it, so the type is all it needs.
package m.framework.ui.widget.slidingmenu;

public class SlidingMenu {
}
