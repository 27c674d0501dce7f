package app.result

/** The answer that resumes a waiting request: the answered [data]. */
class ResponseData(@JvmField val data: Any?)
