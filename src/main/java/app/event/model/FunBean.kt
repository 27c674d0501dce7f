/*
 * Holds a title, a type and three image Int values, with a mutable selected flag.
 */
package app.event.model

data class FunBean(
    val title:String,
    val type:String,
    val selectImage:Int,
    val normalImage:Int,
    var selected: Boolean,
    val blackImage:Int
)
