package app.shape

/** Material's shape appearance (corners and edges of a shape). */
typealias ShapeModel = com.google.android.material.shape.ShapeAppearanceModel

/** A corner size in pixels: material's AbsoluteCornerSize. */
typealias FixedCornerSize = com.google.android.material.shape.AbsoluteCornerSize
