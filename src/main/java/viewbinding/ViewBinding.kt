package viewbinding

/** A screen's view binding: the views of one inflated layout and its root. */
interface ViewBinding : androidx.viewbinding.ViewBinding
