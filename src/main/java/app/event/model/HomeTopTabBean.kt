/*
 * Pairs a title with its position and a mutable selected flag.
 */
package app.event.model

data class HomeTopTabBean(
    val title:String,
    val position:Int,
    var selected:Boolean)
