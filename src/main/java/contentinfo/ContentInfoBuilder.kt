package contentinfo

/** Builds the content a view receives (platform ContentInfo from API 31). */
interface ContentInfoBuilder : app.util.ContentBuilder
