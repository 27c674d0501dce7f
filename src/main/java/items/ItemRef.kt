package items

/**
 * A reference to a list item by its id: [primary] when the item has one, else [fallback].
 */
class ItemRef(@JvmField val primary: String?, @JvmField val fallback: String?)
