package viewbinding

/** The binding interface that the app's shared binding classes (app.databinding.*) implement. */
interface ConfigHolder : ViewBinding
