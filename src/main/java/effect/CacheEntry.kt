package effect

import render.Drawing

/** A frame an effect keeps for reuse. */
class CacheEntry(@JvmField val frame: Drawing)
