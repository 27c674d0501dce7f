package app.common

/** Two values carried together. */
class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)
