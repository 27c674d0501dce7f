package app.edge

/** How a shape's edge is drawn: material's EdgeTreatment. */
typealias EdgeSpec = com.google.android.material.shape.EdgeTreatment
