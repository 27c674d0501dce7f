// Stand-in for the XPopup library (not served here): the minified files name its PopupInfo class
// f5.i.
package f5

typealias i = com.lxj.xpopup.core.PopupInfo
