package app.feedback

/** Hears the images a feedback image pick returned; the list replaces the earlier one. */
interface FeedbackResultListener {
    fun setFeedbackOptions(result: ArrayList<FeedbackOption?>)
}
