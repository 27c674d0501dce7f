package app.host

/** A page that the app shows as a whole screen inside a tab (the user profile page). */
interface ScreenHost
