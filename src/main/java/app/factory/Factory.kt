package app.factory

/** Something that a registry hands out for a type (see [app.registry.FactoryEntry]). */
interface Factory
