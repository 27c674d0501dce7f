package app.registry

import app.factory.Factory

/** A registered [factory] for values of [type] and its subtypes. */
class FactoryEntry(val type: Class<*>, val factory: Factory)
