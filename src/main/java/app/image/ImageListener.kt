package app.image

/**
 * A listener that an image load or a list hands its events to; the implementers that do nothing
 * for a kind (app.util.InsetsListener) serve as its no-op.
 */
interface ImageListener
