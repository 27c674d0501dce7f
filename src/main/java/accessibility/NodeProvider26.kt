package accessibility

import app.compat.TaggedHolder

/** The node provider from API 26 on. */
class NodeProvider26(compat: TaggedHolder) : NodeProviderBase(compat)
