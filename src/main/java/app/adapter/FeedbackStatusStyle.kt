package app.adapter

/** How a feedback status shows in the list: its text, badge background and text colour. */
data class FeedbackStatusStyle(val textRes: Int, val backgroundRes: Int, val colorRes: Int)
