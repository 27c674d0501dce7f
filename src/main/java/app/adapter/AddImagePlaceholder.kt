package app.adapter

/** The "add a picture" tile that ends a feedback form's picture row while pictures can be added. */
object AddImagePlaceholder
