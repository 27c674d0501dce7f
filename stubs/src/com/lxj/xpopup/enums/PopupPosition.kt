// Stand-in for the XPopup library (not served here): where an attach popup sits beside its anchor.
package com.lxj.xpopup.enums

enum class PopupPosition { Left, Right, Top, Bottom }
